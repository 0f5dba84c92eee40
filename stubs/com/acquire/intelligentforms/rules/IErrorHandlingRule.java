// Stand-in for the forms host, which is not rebuilt.
package com.acquire.intelligentforms.rules;

public interface IErrorHandlingRule {
}
