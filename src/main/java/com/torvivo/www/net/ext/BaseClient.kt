package com.torvivo.www.net.ext

import android.content.Context
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.appShp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * What the REST, socket and download clients have in common: an OkHttp client and the shop
 * server's address.
 *
 * The address is the production one unless the setting `server_url` (in the app preferences) names
 * another, e.g. a server on this machine; then every request, whichever host NetItFace names, goes
 * to that address with its path unchanged.
 */
open class BaseClient(private val ctx: Context) {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                val server = ctx.appShp.getString(KEY_SERVER_URL, null)?.toHttpUrlOrNull()
                chain.proceed(
                    if (server == null) request
                    else request.newBuilder().url(
                        request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
                    ).build()
                )
            }
            .build()
    }

    fun getOkHttpClient(): OkHttpClient = client

    /** The Retrofit service for the interface; Flow results go through FlowCallAdapterFactory. */
    fun <T> genIf(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(PRODUCTION_URL)
        .client(getOkHttpClient())
        .addConverterFactory(GsonConverterFactory.create(GSON))
        .addCallAdapterFactory(FlowCallAdapterFactory())
        .build()
        .create(service)

    /** Runs the request off the main thread. */
    fun <T> net(flow: Flow<T>): Flow<T> = flow.flowOn(Dispatchers.IO)

    companion object {
        const val PRODUCTION_URL = "http://api.backend.example/"
        const val KEY_SERVER_URL = "server_url"
    }
}
