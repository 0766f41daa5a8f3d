/*
 * Checks how processing turns a Retrofit Response into what a callbackFlow emits, by running it
 * inside a flow and collecting everything the flow emits. A successful body arrives as the single
 * element and the flow completes. When isBody is false, the whole Response arrives instead. A 204,
 * a null body or an error response ends the collection with a CancellationException, and the tests
 * read its message.
 */
package com.torvivo.www.net.ext

import android.app.Application
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlowCallAdapterTest {
    /**
     * awaitClose keeps the producer suspended until processing closes or cancels the channel, so
     * toList returns only once the flow has ended. runCatching turns a cancellation into a failed
     * Result instead of letting it escape runBlocking.
     */
    private fun collect(response: Response<String>, isBody: Boolean = true) = runBlocking {
        runCatching { callbackFlow<Any> { processing(response, isBody); awaitClose() }.toList() }
    }

    private fun cancelMessage(result: Result<List<Any>>): String? {
        val error = result.exceptionOrNull()
        assertTrue("expected a cancellation, got $result", error is CancellationException)
        return error?.message
    }

    @Test
    fun `a body is sent once and the flow completes, the whole response when not isBody`() {
        assertEquals(listOf("ok"), collect(Response.success("ok")).getOrThrow())
        val response = Response.success("ok")
        assertEquals(listOf<Any>(response), collect(response, isBody = false).getOrThrow())
    }

    @Test
    fun `a 204 or a null body cancels with the status code`() {
        assertEquals("HTTP status code: 204", cancelMessage(collect(Response.success(204, "x"))))
        // Response.success with a null body still has status 200, so the message carries 200 even
        // though no body was sent.
        assertEquals("HTTP status code: 200", cancelMessage(collect(Response.success(null as String?))))
    }

    @Test
    fun `an error cancels with the error body, or the reason phrase when it is empty`() {
        val json = "application/json".toMediaType()
        assertEquals("{\"Msg\":\"bad\"}", cancelMessage(collect(Response.error(500, "{\"Msg\":\"bad\"}".toResponseBody(json)))))
        val empty = Response.error<String>("".toResponseBody(json), okhttp3.Response.Builder()
            .code(404).message("Not Found").protocol(okhttp3.Protocol.HTTP_1_1)
            .request(okhttp3.Request.Builder().url("http://localhost/").build()).build())
        assertEquals("Not Found", cancelMessage(collect(empty)))
    }
}
