/*
 * Tells whether a jump goes backward or forward in playback.
 */
package com.elnetec.domain.feature.playback.jump

enum class JumpDirection { BACKWARD, FORWARD }
