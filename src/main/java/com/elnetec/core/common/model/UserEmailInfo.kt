package com.elnetec.core.common.model

/** Whether the account gets its first email or changes the one it has. */
enum class UserEmailInfo { ADD, CHANGE }
