package com.elnetec.domain.media.pics

/** What an image shows. */
enum class ImageType { COVER }
