/*
 * Holds a catalogue category as an id and a display name.
 */
package com.elnetec.data.memory.entity

data class Category(val id: String, val name: String)
