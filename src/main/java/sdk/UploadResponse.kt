package sdk

import org.json.JSONObject

/** The answer to an upload: the failure, or the JSON body the server sent. */
class UploadResponse(private val error: Exception?, private val body: JSONObject?) {

    fun error(): Exception? = error

    fun body(): JSONObject? = body
}
