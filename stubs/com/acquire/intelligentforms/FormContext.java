// Stand-in for the forms host, which is not rebuilt.
package com.acquire.intelligentforms;

public class FormContext {
}
