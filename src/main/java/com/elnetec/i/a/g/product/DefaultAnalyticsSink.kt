/*
 * Declares an empty ProductListMarker implementation with no members.
 */
package com.elnetec.i.a.g.product

class DefaultAnalyticsSink : ProductListMarker {

}
