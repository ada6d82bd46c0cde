/*
 * Lists the kinds of product a catalogue entry can be.
 */
package com.elnetec.data.memory.entity.enums

enum class ProductType { AUDIOBOOK, PODCAST, CYCLE, EBOOK }
