/*
 * Declares an empty interface with no members.
 */
package com.elnetec.i.a.g.product

interface ProductListMarker
