// Stand-in for the forms host, which is not rebuilt.
package com.acquire.intelligentforms.entities;

/** A data item. */
public class Property {
}
