/*
 * Describes one downloadable mask for a list adapter, read by Gson from the four annotated fields.
 * The paths for its zip and its unpacked folder are derived from name inside the masks directory.
 * downloadRequest turns url and zipPath into a high-priority download on any network. The mutable
 * flags choose the item layout and the selection state, and they are left out of equality.
 */
package com.lanlarel.android.utils

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.ViewModel
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import java.io.File

class Mask(
    @field:SerializedName("preview") val preview: String?,
    @field:SerializedName("url") private val url: String?,
    @field:SerializedName("name") private val name: String?,
    @field:SerializedName("size") private val size: Long
) : ViewModel() {

    enum class State {
        UNCHECKED, CHECKED, DOWNLOADING
    }

    var isDownloaded = false
    var state = State.UNCHECKED
    var isCloseMasks = false
    var isClearMasks = false
    var isChecked: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            if (state == State.DOWNLOADING) return
            state = if (value) {
                State.CHECKED
            } else {
                State.UNCHECKED
            }
        }

    val folderPath: String
        get() {
            return resolveInMasksDir("$name")
        }

    val jsonPath: String
        get() {
            return "$folderPath${File.separator}mask.json"
        }

    val zipPath: String
        get() {
            return resolveInMasksDir("$name.zip")
        }

    private fun resolveInMasksDir(fileName: String): String {
        val masksDir = FileUtils.getMasksDir()
        val basePath = masksDir.canonicalPath + File.separator
        // Throws IllegalArgumentException when the canonical path falls outside the masks
        // directory, for example with a name of ../x.
        require(File(masksDir, fileName).canonicalPath.startsWith(basePath)) {
            "Mask file name resolves outside masks directory: $fileName"
        }
        return masksDir.absolutePath + File.separator + fileName
    }

    val downloadRequest: Request
        get() {
            // Builds a new Request on every access, so downloadId reads the id of a fresh request
            // built from the same url and zipPath.
            return Request(url, zipPath).apply {
                priority = Priority.HIGH
                networkType = NetworkType.ALL
            }
        }

    val downloadId: Int
        get() {
            return downloadRequest.id
        }

    override fun getType(): Int {
        // isCloseMasks takes precedence over isClearMasks when both are set.
        return if (isCloseMasks) {
            R.layout.mask_item_custom
        } else if (isClearMasks) {
            R.layout.mask_item_clear
        } else R.layout.mask_item
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Mask) return false

        if (preview != other.preview) return false
        if (url != other.url) return false
        if (name != other.name) return false
        if (size != other.size) return false

        return true
    }

    override fun hashCode(): Int {
        var result = preview?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + size.hashCode()
        return result
    }

    override fun toString(): String {
        return "Mask(preview=$preview, url=$url, name=$name, size=$size)"
    }
}
