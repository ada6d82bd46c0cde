/*
 * Tells whether a price carries no discount or the subscriber one.
 */
package com.elnetec.data.memory.entity

enum class DiscountType { NONE, SUBSCRIBER_DISCOUNT }
