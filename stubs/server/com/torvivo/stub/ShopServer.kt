// Stand-in for the shop's server, which can't be had here. One small HTTP + WebSocket server on
// loopback, started by the tests and by the start command (never by the app). It keeps an in-memory
// store seeded from stubs/server/seed.json; stubs/server/routes.json maps each path the app calls
// to a collection and an operation. Replies use the app's envelope: {"Code":200,"Msg":…,"RetData":…}
// ("data" for the mini-program calls).
package com.torvivo.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.MultipartReader
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import javax.imageio.ImageIO
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

class ShopServer(
    seed: File = File(DIR, "seed.json"),
    routes: File = File(DIR, "routes.json")
) : Closeable {
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val server = MockWebServer()

    /**
     * The records of each collection, as the seed file names them. A seed string "@today" becomes
     * today's date, "@today-1" yesterday's, "@today-1m" the same day a month back, and a pattern
     * after a colon ("@today:yyyy-MM", "@today-1m:yyyy-MM-10") formats it (in the app's language:
     * "@today:EEEE" is 星期三); "@now", "@now-24h", "@now+2h" or "@now+90m" (minutes) becomes that
     * moment ("yyyy-MM-dd HH:mm:ss"); so dated records fall in the days the app asks about whenever it runs.
     */
    val store: MutableMap<String, MutableList<JsonObject>> = ConcurrentHashMap<String, MutableList<JsonObject>>().apply {
        val moments = Regex("@now(?:([+-]\\d+)([hm]))?").replace(seed.readText()) { m ->
            LocalDateTime.now().plusMinutes(m.groupValues[1].ifEmpty { "0" }.toLong() * (if (m.groupValues[2] == "m") 1 else 60))
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        }
        val dated = Regex("@today([+-]\\d+)?(m)?(?::([^\"]+))?").replace(moments) { m ->
            val by = m.groupValues[1].ifEmpty { "0" }.toLong()
            (if (m.groupValues[2].isEmpty()) LocalDate.now().plusDays(by) else LocalDate.now().plusMonths(by))
                .format(DateTimeFormatter.ofPattern(m.groupValues[3].ifEmpty { "yyyy-MM-dd" }, Locale.CHINA))
        }
        JsonParser.parseString(dated).asJsonObject.entrySet().forEach { (name, records) ->
            put(name, CopyOnWriteArrayList(records.asJsonArray.map { it.asJsonObject }))
        }
    }

    private val allRoutes = JsonParser.parseString(routes.readText()).asJsonArray.map { it.asJsonObject }
    private val routes: Map<String, JsonObject> = allRoutes.filter { it.has("path") }.associateBy { it["path"].asString.lowercase() }

    /**
     * Socket routes ("socket": a message type instead of a path): the app's message of that type
     * is answered with the collection's records matching the message's Request; an HTTP route's
     * "push" lists the types sent anew to every socket once its op has run; "isAll" on a socket
     * route marks its answer as the whole list.
     */
    private val socketRoutes: Map<Int, JsonObject> = allRoutes.filter { it.has("socket") }.associateBy { it["socket"].asInt }

    /** The last SMS code sent to each phone, where a test can read it. */
    val smsCodes = ConcurrentHashMap<String, String>()

    /** The app's open sockets and the messages each has sent. */
    private val sockets = CopyOnWriteArrayList<WebSocket>()
    private val socketRequests = ConcurrentHashMap<WebSocket, JsonObject>()
    val received = CopyOnWriteArrayList<JsonObject>()

    /** Paths the app asked for that no route serves. */
    val unrouted = CopyOnWriteArrayList<String>()

    val url: String get() = server.url("/").toString()
    val socketUrl: String get() = url.replaceFirst("http", "ws") + "ws"
    val openSockets: Int get() = sockets.size

    fun start(port: Int = 0): ShopServer = apply {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    override fun close() {
        sockets.forEach { it.close(1001, "server stops") }
        server.shutdown()
    }

    /**
     * Sends a message of the app's own kind to every open socket: retData goes as JSON text; isAll
     * marks a list as the whole one rather than the changed entries; ackId asks the app to
     * acknowledge the message under that id.
     */
    fun push(requestType: Int, retData: Any?, isAll: Boolean? = null, ackId: String? = null) {
        val message = JsonObject().apply {
            addProperty("RequestType", requestType)
            isAll?.let { addProperty("IsAll", it) }
            ackId?.let { addProperty("MsgId", it); addProperty("Ack", true); addProperty("AckId", it) }
            addProperty("RetData", retData?.let { it as? String ?: gson.toJson(it) })
        }
        sockets.forEach { it.send(message.toString()) }
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath ?: "/"
        if (request.getHeader("Upgrade").equals("websocket", ignoreCase = true)) {
            return MockResponse().withWebSocketUpgrade(socketListener)
        }
        val found = routes[path.lowercase()] ?: routes.entries.firstOrNull { (key, _) ->
            key.contains('{') && Regex(key.replace(Regex("\\{[^}]+}"), "[^/]+")).matches(path.lowercase())
        }?.value ?: return MockResponse().setResponseCode(404).setBody("no route for $path").also { unrouted.add(path) }
        // A path that several HTTP methods share gives each its own route under "methods".
        val route = found["methods"]?.asJsonObject?.get(request.method)?.asJsonObject ?: found
        val raw = request.body.readByteString()
        val body = raw.utf8().takeIf { it.isNotBlank() }
            ?.let { runCatching { JsonParser.parseString(it) }.getOrNull() }
        val req = (body as? JsonObject ?: JsonObject()).apply {
            request.requestUrl?.let { url -> url.queryParameterNames.forEach { addProperty(it, url.queryParameter(it)) } }
            // The segments a templated path names ({ruleId}) join the request too.
            found["path"].asString.split('/').zip(path.split('/'))
                .filter { (part, _) -> part.startsWith("{") }
                .forEach { (part, value) -> addProperty(part.trim('{', '}'), value) }
            // A multipart form's text parts join the request, a file part as its file name.
            request.getHeader("Content-Type")?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() }?.let { boundary ->
                MultipartReader(Buffer().write(raw), boundary).use { reader ->
                    generateSequence { reader.nextPart() }.forEach { part ->
                        val disposition = part.headers["Content-Disposition"].orEmpty()
                        val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: return@forEach
                        addProperty(name, Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: part.body.readUtf8())
                    }
                }
            }
        }
        if (route["op"]?.asString == "file") return served(route, req)
        val reply = try {
            operate(route, req, body)
        } catch (e: Failure) {
            envelope(route, e.code, e.message, null)
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(reply.toString())
    }

    /**
     * "file" serves a file as it lies on disk, as a download host does: the one the request field
     * "name" (default "name", a templated path's segment) names in the directory "dir" (relative to
     * the working directory, as the build's target), with "type" as its content type.
     */
    private fun served(route: JsonObject, req: JsonObject): MockResponse {
        val file = File(route["dir"].asString, req.string(route["name"]?.asString ?: "name").orEmpty())
        if (!file.isFile) return MockResponse().setResponseCode(404).setBody("no file ${file.name}")
        return MockResponse().setHeader("Content-Type", route["type"]?.asString ?: "application/octet-stream")
            .setBody(Buffer().write(file.readBytes()))
    }

    private class Failure(val code: Int, override val message: String) : Exception(message)

    private fun fail(message: String, code: Int = 500): Nothing = throw Failure(code, message)

    /** "envelope": "none" answers the data alone (or the message on failure), as some hosts do. */
    private fun envelope(route: JsonObject, code: Int, msg: String, data: JsonElement?): JsonElement =
        if (route["envelope"]?.asString == "none" && code == 200) data ?: JsonObject() else enveloped(route, code, msg, data)

    /** The app's envelope; "envelope": "data" names the payload "data", "flat" spreads its fields beside Code. */
    private fun enveloped(route: JsonObject, code: Int, msg: String, data: JsonElement?) = JsonObject().apply {
        addProperty("Code", code)
        addProperty("Msg", msg)
        when (route["envelope"]?.asString) {
            "flat" -> (data as? JsonObject)?.entrySet()?.forEach { (name, value) -> if (name != "Code" && name != "Msg") add(name, value) }
            "data" -> add("data", data ?: JsonNull.INSTANCE)
            else -> add("RetData", data ?: JsonNull.INSTANCE)
        }
    }

    private fun collection(route: JsonObject): MutableList<JsonObject> =
        store.getOrPut(route["collection"].asString) { CopyOnWriteArrayList() }

    /**
     * The request fields the route filters on: "match" lists field names, or maps a request field
     * to the record field it must equal, or to a list of record fields one of which must equal it
     * (a dotted path reaches into nested objects and lists, and matches when any value there does;
     * where the request holds a list, the record's value must be one of its values, and an empty
     * list names none). A field the request leaves out or empty matches all, as does the value
     * "all" gives it. "any" maps request fields to record fields as "match" does, but a record
     * need match only one of those the request holds (a bill's rooms or its hand cards); a request
     * holding none of them keeps all. "where" holds record fields the route always keeps to;
     * "need" lists request fields without which nothing matches. "within" maps a request field to
     * a record field that must begin it (a record's month "2026-12" holds the day "2026-12-16").
     * "range" maps a record field to the request fields of its lowest and highest value (dates as
     * "yyyy-MM-dd HH:mm:ss", or numbers); "search" maps a request field to the record fields one
     * of which must contain its value.
     */
    private fun matches(route: JsonObject, record: JsonObject, req: JsonObject): Boolean {
        if (route["need"]?.asJsonArray?.any { req.string(it.asString).isNullOrEmpty() } == true) return false
        if (route["where"]?.asJsonObject?.entrySet()?.any { (name, value) -> record[name] != value } == true) return false
        if (route["within"]?.asJsonObject?.entrySet()?.any { (reqField, recordField) ->
                val wanted = req.string(reqField)
                !wanted.isNullOrEmpty() && !wanted.startsWith(record.string(recordField.asString) ?: return@any true)
            } == true) return false
        // "between" keeps records whose field lies within two request values, compared at the
        // field's length (the day "2026-12-16" lies within "2026-12-16 10:00:00" ~ "2026-12-17 10:00:00").
        if (route["between"]?.asJsonObject?.entrySet()?.any { (field, bounds) ->
                val value = record.string(field) ?: return@any true
                val (from, to) = bounds.asJsonArray.map { req.string(it.asString).orEmpty().take(value.length) }
                from.isNotEmpty() && value < from || to.isNotEmpty() && value > to
            } == true) return false
        val match = route["match"] ?: JsonArray()
        val pairs = if (match.isJsonArray) match.asJsonArray.map { it.asString to listOf(it.asString) }
        else match.asJsonObject.entrySet().map { (field, to) -> field to (if (to.isJsonArray) to.asJsonArray.map { it.asString } else listOf(to.asString)) }
        // A request field holding a list matches a record whose field is any of its values.
        fun picked(reqField: String, recordFields: List<String>): Boolean {
            val wanted = req.strings(reqField).filter { it.isNotEmpty() }
            return recordFields.any { field -> record.values(field).any { it in wanted } }
        }
        val held = { reqField: String -> req[reqField]?.isJsonArray == true || !req.string(reqField).isNullOrEmpty() }
        val any = route["any"]?.asJsonObject?.entrySet()?.filter { (reqField, _) -> held(reqField) }.orEmpty()
        if (any.isNotEmpty() && any.none { (reqField, to) -> picked(reqField, listOf(to.asString)) }) return false
        return pairs.all { (reqField, recordFields) ->
            val wanted = req.strings(reqField).filter { it.isNotEmpty() }
            if (wanted.isEmpty()) req[reqField]?.isJsonArray != true
            else route["all"]?.asJsonObject?.string(reqField) in wanted || picked(reqField, recordFields)
        } && route["range"]?.asJsonObject?.entrySet()?.all { (field, bounds) ->
            val value = record.string(field)
            val (low, high) = bounds.asJsonArray.map { b -> b.takeIf { !it.isJsonNull }?.let { req.string(it.asString) } }
            (low.isNullOrEmpty() || value != null && compare(value, low) >= 0) &&
                (high.isNullOrEmpty() || value != null && compare(value, high) <= 0)
        } != false && searched(route, record, req)
    }

    /**
     * "search" picks the record field a request value is compared with by another request field:
     * with {"field": "Key", "value": "Value", "fields": {"1": "User.UserPhone", "3": ["Storeds.CardNo", …]}}
     * Key 1 compares Value with the phone, Key 3 with any of those cards' numbers.
     */
    private fun searched(route: JsonObject, record: JsonObject, req: JsonObject): Boolean {
        val by = route["search"]?.asJsonObject ?: return true
        // Without "field", "search" maps a request field to the record fields one of which must
        // contain its value (free text; an empty value matches all).
        if (!by.has("field")) return by.entrySet().all { (reqField, fields) ->
            val wanted = req.string(reqField)
            wanted.isNullOrEmpty() || fields.asJsonArray.any { f -> record.values(f.asString).any { wanted in it } }
        }
        val fields = by["fields"].asJsonObject[req.string(by["field"].asString) ?: return false] ?: return false
        val wanted = req.string(by["value"].asString)
        return (if (fields.isJsonArray) fields.asJsonArray.map { it.asString } else listOf(fields.asString))
            .any { field -> wanted in record.values(field) }
    }

    /**
     * A record as the route reads and matches it: "attach" adds, for each named field, the records
     * of another collection whose "on" fields equal this record's (and that keep to its "where");
     * "wrap" puts the record itself under that field, beside the attached ones.
     */
    private fun shaped(route: JsonObject, record: JsonObject): JsonObject {
        val attached = route["attach"]?.asJsonObject ?: return record
        val out = route["wrap"]?.let { JsonObject().apply { add(it.asString, record) } } ?: record.deepCopy()
        attached.entrySet().forEach { (field, spec) ->
            val part = spec.asJsonObject
            out.add(field, JsonArray().apply {
                store[part["collection"].asString].orEmpty().filter { other ->
                    part["on"].asJsonObject.entrySet().all { (mine, theirs) -> other[theirs.asString] == record[mine] } &&
                        part["where"]?.asJsonObject?.entrySet()?.all { (name, value) -> other[name] == value } != false
                }.forEach { add(it) }
            })
        }
        return out
    }

    /** The objects a dotted path reaches ("" is the record itself), each element of the lists on the way. */
    private fun objectsAt(record: JsonObject, path: String): List<JsonObject> =
        at(record, path).filter { it.isJsonObject }.map { it.asJsonObject }

    private fun compare(a: String, b: String): Int {
        val x = a.toDoubleOrNull()
        val y = b.toDoubleOrNull()
        return if (x != null && y != null) x.compareTo(y) else a.compareTo(b)
    }

    /** The values a dotted path reaches in a record, through nested objects and lists. */
    private fun at(element: JsonElement?, path: String): List<JsonElement> = when {
        element == null || element.isJsonNull -> emptyList()
        element.isJsonArray -> element.asJsonArray.flatMap { at(it, path) }
        path.isEmpty() -> listOf(element)
        !element.isJsonObject -> emptyList()
        else -> at(element.asJsonObject[path.substringBefore('.')], if ('.' in path) path.substringAfter('.') else "")
    }

    /** The records the route's filters keep, as a JSON array ("nest": in groups, see nested). */
    private fun listed(records: List<JsonObject>, route: JsonObject, req: JsonObject) = JsonArray().apply {
        val rows = records.map { shaped(route, it) }.filter { matches(route, it, req) }.map { named(route, joined(route, rated(route, it, req))) }
        (route["nest"]?.asJsonObject?.let { nested(it, rows) } ?: rows).forEach { add(it) }
    }

    /**
     * A listed record as another screen's model reads it: "as" gives it fields under other names
     * too (field → record field), "set" fixed fields (a coupon listed among a bill's discounts).
     */
    private fun named(route: JsonObject, record: JsonObject): JsonObject {
        if (!route.has("as") && !route.has("set")) return record
        return record.deepCopy().apply {
            route["as"]?.asJsonObject?.entrySet()?.forEach { (field, from) -> record[from.asString]?.let { add(field, it) } }
            route["set"]?.asJsonObject?.entrySet()?.forEach { (field, value) -> add(field, value) }
        }
    }

    /**
     * Records gathered by the values of the "by" fields: one entry a group, holding those values
     * under "key" (with "ids": a list field → the field of each record it lists) and the records
     * themselves under "into".
     */
    private fun nested(nest: JsonObject, rows: List<JsonObject>): List<JsonObject> {
        val by = nest["by"].asJsonArray.map { it.asString }
        return rows.groupBy { row -> by.map { row[it] } }.values.map { group ->
            JsonObject().apply {
                add(nest["key"].asString, JsonObject().apply {
                    by.forEach { field -> group[0][field]?.let { add(field, it) } }
                    nest["ids"]?.asJsonObject?.entrySet()?.forEach { (list, field) ->
                        add(list, JsonArray().apply { group.forEach { row -> row[field.asString]?.let { add(it) } } })
                    }
                })
                add(nest["into"].asString, JsonArray().apply { group.forEach { add(it) } })
            }
        }
    }

    /** A QR code of the text, as a Base64-encoded PNG. */
    private fun qrCode(text: String): String {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_BYTE_BINARY)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        return Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
    }

    /**
     * A discount scheme the request names ("rate": the "request" field naming a record of
     * "collection" by its "key", whose "field" is the rate kept, 0.8 for 20 % off) prices the
     * discountable lines (IsDisc) of a list: Discount off Price × Count, the rest as DiscMoney.
     */
    private fun rated(route: JsonObject, record: JsonObject, req: JsonObject): JsonObject {
        val rate = route["rate"]?.asJsonObject ?: return record
        val wanted = req.string(rate.string("request")!!)?.takeIf { it.isNotEmpty() } ?: return record
        val scheme = store[rate.string("collection")].orEmpty().firstOrNull { it.string(rate.string("key")!!) == wanted } ?: return record
        val kept = scheme.double(rate.string("field") ?: "Rate") ?: return record
        if (record["IsDisc"]?.asBoolean != true) return record
        val gross = (record.double("Price") ?: 0.0) * (record.double("Count") ?: 1.0)
        val off = Math.floor(gross * (1 - kept) * 100 + 1e-6) / 100
        return record.deepCopy().apply { addProperty("Discount", off); addProperty("DiscMoney", gross - off) }
    }

    /**
     * A record as it is read: "join" lists other collections whose matching record ("on": this
     * record's field → theirs) lends fields to the reply ("fields": reply field → theirs); or, with
     * "each" naming this record's list of keys, whose records with those keys ("key", default Id)
     * the reply lists under "into".
     */
    private fun joined(route: JsonObject, record: JsonObject): JsonObject {
        val joins = route["join"]?.asJsonArray ?: return record
        return record.deepCopy().apply {
            joins.map { it.asJsonObject }.forEach { join ->
                join["each"]?.asString?.takeIf { record.has(it) }?.let { each ->
                    val keys = record.strings(each)
                    val key = join["key"]?.asString ?: "Id"
                    add(join["into"].asString, JsonArray().apply { store[join["collection"].asString]?.filter { it.string(key) in keys }?.forEach { add(it) } })
                }
                val on = join["on"]?.asJsonObject?.entrySet() ?: return@forEach
                store[join["collection"].asString]?.firstOrNull { other -> on.all { (mine, theirs) -> other.string(theirs.asString) == record.string(mine) } }
                    ?.let { other -> join["fields"].asJsonObject.entrySet().forEach { (mine, theirs) -> other[theirs.asString]?.let { add(mine, it) } } }
            }
        }
    }

    private fun operate(base: JsonObject, request: JsonObject, body: JsonElement?): JsonElement {
        // "unwrap" names a request list whose first item's fields join the request's own.
        val req = base["unwrap"]?.let { list ->
            request.deepCopy().apply { (request[list.asString] as? JsonArray)?.firstOrNull()?.asJsonObject?.entrySet()?.forEach { (k, v) -> add(k, v) } }
        } ?: request
        // "case" names a request field; "cases" maps its value to route fields that hold then.
        val route = base["case"]?.let { field ->
            base.deepCopy().apply { base["cases"].asJsonObject[req.string(field.asString)]?.asJsonObject?.entrySet()?.forEach { (k, v) -> add(k, v) } }
        } ?: base
        // "body" names the request field that holds the record itself.
        val data = route["body"]?.let { req[it.asString] as? JsonObject }
        val src = data ?: req
        val ok = route["msg"]?.asString ?: "操作成功"
        // "each" names a request field holding a list of objects: the route runs once per element,
        // with the element's fields over the request's, and answers the list of their answers.
        route["each"]?.asString?.let { field ->
            val step = route.deepCopy().apply { remove("each") }
            val answers = req[field]?.takeIf { it.isJsonArray }?.asJsonArray?.map { element ->
                operate(step, req.deepCopy().apply { element.asJsonObject.entrySet().forEach { (k, v) -> add(k, v) } }, body)
            }.orEmpty()
            return envelope(route, 200, ok, JsonArray().apply { answers.mapNotNull { (it as? JsonObject)?.get("RetData") }.filter { !it.isJsonNull }.forEach { add(it) } })
        }
        // "when" holds request fields and the values they must have for the route (or step) to
        // run (null: the request leaves the field out); otherwise it does nothing.
        if (route["when"]?.asJsonObject?.entrySet()?.all { (name, value) -> req.string(name) == value.takeIf { !it.isJsonNull }?.asString } == false) {
            return envelope(route, 200, ok, null)
        }
        route["verify"]?.let { verify(it.asJsonObject, req) }
        // "paid" refuses a request whose payments (the numbers at "sum") fall short of its "of".
        route["paid"]?.asJsonObject?.let { paid ->
            val sum = at(req, paid["sum"].asString).sumOf { it.asDouble }
            if (sum + 0.005 < (req.string(paid["of"].asString)?.toDoubleOrNull() ?: 0.0)) fail("支付金额不足")
        }
        return when (route["op"].asString) {
            "login" -> envelope(route, 200, ok, login(req))
            "switch" -> envelope(route, 200, ok, switchOrg(req))
            "sms" -> envelope(route, 200, "短信发送成功", sendSms(req))
            "smsVerify" -> {
                if (smsCodes[req.string("Phone")] != req.string(route["code"]?.asString ?: "Code")) fail("验证码错误")
                envelope(route, 200, ok, null)
            }
            // "none" answers a search that finds nothing with its own code and message.
            "list" -> envelope(route, 200, ok, listed(collection(route), route, req).also { found ->
                route["none"]?.asJsonObject?.let { if (found.size() == 0) fail(it["Msg"].asString, it["Code"].asInt) }
            })
            // "rows" names the page's list (default "List"); "set" adds fixed fields to the page.
            "page" -> {
                val rows = collection(route).filter { matches(route, it, req) }
                val size = req.int("PageSize") ?: rows.size.coerceAtLeast(1)
                val index = (req.int("PageIndex") ?: 1).coerceAtLeast(1)
                envelope(route, 200, ok, JsonObject().apply {
                    addProperty("Total", rows.size)
                    add(route["rows"]?.asString ?: "List", JsonArray().apply { rows.drop((index - 1) * size).take(size).forEach { add(it) } })
                    route["set"]?.asJsonObject?.entrySet()?.forEach { (field, value) -> add(field, value) }
                })
            }
            // Totals of the records the route keeps, shaped as "sum" tells (see summed).
            "sum" -> envelope(route, 200, ok, summed(route["sum"].asJsonObject, collection(route).filter { matches(route, it, req) }))
            // A QR code of the request fields "text" lists, joined by "&".
            "qrcode" -> envelope(route, 200, ok, JsonPrimitive(qrCode(route["text"].asJsonArray.mapNotNull { req.string(it.asString) }.joinToString("&"))))
            // "field" answers with that one field of the record instead of the whole record; "has"
            // answers only whether there is one, under that name; "required" is the message of the
            // failure when no record matches.
            "one" -> envelope(route, 200, ok, collection(route).map { shaped(route, it) }.firstOrNull { matches(route, it, req) }.let { found ->
                route["has"]?.let { JsonObject().apply { addProperty(it.asString, found != null) } }
                    ?: (found ?: route.string("required")?.let { fail(it) })?.let { joined(route, it) }?.let { record -> route["field"]?.let { record[it.asString] } ?: record }
            })
            "withdraw" -> envelope(route, 200, ok, withdraw(route, req))
            "tally" -> envelope(route, 200, ok, tally(route, collection(route).filter { matches(route, it, req) }))
            // One object whose fields each list a collection: "parts" maps field to collection, or
            // to a route of its own (op, collection, match …) whose reply fills the field; a dotted
            // field nests the part in objects ("ResultModel.List"). A part "collection.Field"
            // gives that field of the first matching record instead.
            "group" -> envelope(route, 200, ok, JsonObject().apply {
                // A part may be {"collection": …, "where": {…}}: that collection's records with those
                // fields; "unless": {…} leaves out those that have these.
                route["parts"].asJsonObject.entrySet().forEach { (field, part) ->
                    if (part.isJsonObject && part.asJsonObject.has("op")) {
                        put(field, (operate(part.asJsonObject, req, body) as? JsonObject)?.get("RetData") ?: JsonNull.INSTANCE)
                        return@forEach
                    }
                    val spec = if (part.isJsonObject) part.asJsonObject["collection"].asString else part.asString
                    val (name, one) = spec.split('.').let { it[0] to it.getOrNull(1) }
                    val where = if (part.isJsonObject) part.asJsonObject["where"]?.asJsonObject else null
                    val unless = if (part.isJsonObject) part.asJsonObject["unless"]?.asJsonObject else null
                    val records = store[name].orEmpty().filter { record -> where?.entrySet()?.all { (f, v) -> record[f] == v } ?: true }
                        .filter { record -> unless?.entrySet()?.none { (f, v) -> record[f] == v } ?: true }
                    put(field, if (one == null) listed(records, route, req)
                    else records.firstOrNull { matches(route, it, req) }?.get(one) ?: JsonNull.INSTANCE)
                }
                // "adds" gives a field the total of the numbers at the listed dotted paths of the
                // answer (a grand total over the parts).
                route["adds"]?.asJsonObject?.entrySet()?.forEach { (field, paths) ->
                    addProperty(field, paths.asJsonArray.sumOf { p -> at(this, p.asString).firstOrNull { it.isJsonPrimitive }?.asDouble ?: 0.0 })
                }
            })
            "settle" -> envelope(route, 200, ok, settle(route, req))
            "split" -> envelope(route, 200, ok, split(route, req))
            "pay" -> envelope(route, 200, ok, pay(route, req))
            "total" -> envelope(route, 200, ok, total(route, req))
            "package" -> envelope(route, 200, ok, pack(route, req))
            "link" -> envelope(route, 200, ok, link(route, req))
            // The matching records that share a non-empty "group" field, one array per group; "as"
            // gives each listed record fields under other names (field → record field).
            "groups" -> envelope(route, 200, ok, JsonArray().apply {
                collection(route).filter { matches(route, it, req) && !it.string(route["group"].asString).isNullOrEmpty() }
                    .groupBy { it.string(route["group"].asString) }.values.forEach { records ->
                        add(JsonArray().apply { records.forEach { add(named(route, it)) } })
                    }
            })
            // "times" names request numbers (dotted paths too) whose product is how many records
            // the add writes, one where the request lacks them (a scheme's coupons: Num of each).
            "add" -> envelope(route, 200, ok, (1..times(route, req)).map {
                added(route, (data ?: body as? JsonObject)?.takeIf { route["copy"]?.asBoolean != false }?.deepCopy() ?: JsonObject(), req)
            }.lastOrNull())
            // "copy": false keeps the request's own fields out of the record (a step of "then" on
            // another collection, say), so that only "from" and "set" write.
            // "field" answers with that one field of the (last) record changed.
            "update" -> envelope(route, 200, ok, updated(route, targets(route, src), src, req).also { carry(route, it, req) }.lastOrNull()
                ?.let { record -> route["field"]?.let { record[it.asString] } ?: record })
            // Updates the records the key(s) name and adds a record for each key none has.
            "save" -> {
                val found = targets(route, src, orEmpty = true)
                val key = route["key"]?.asString ?: "Id"
                val missing = wanted(route, src).filter { k -> found.none { k in it.values(key) } }
                val made = missing.map { k ->
                    val record = if (route["copy"]?.asBoolean != false) src.deepCopy() else JsonObject()
                    added(route, record.apply { if (k != null) addProperty(key, k) else remove(key) }, req)
                }
                envelope(route, 200, ok, (updated(route, found, src, req) + made).lastOrNull())
            }
            // An order lists its lines under several fields ("lists": field -> fixed values of its
            // lines); each entry becomes one record of the collection, carrying the request's own
            // fields (room, hand card, store), a count, a new ConsumeId and the amount it comes to.
            "order" -> {
                val lines = route["lists"].asJsonObject.entrySet().flatMap { (field, fixed) ->
                    req[field]?.takeIf { it.isJsonArray }?.asJsonArray?.map { entry ->
                        JsonObject().apply {
                            req.entrySet().filter { it.value.isJsonPrimitive }.forEach { (name, value) -> add(name, value) }
                            entry.asJsonObject.entrySet().filter { !it.value.isJsonNull }.forEach { (name, value) -> add(name, value) }
                            fixed.asJsonObject.entrySet().forEach { (name, value) -> add(name, value) }
                            addProperty("Count", entry.asJsonObject.let { it["Num"] ?: it["ItemNum"] }?.asDouble ?: 1.0)
                            addProperty("ConsumeId", UUID.randomUUID().toString())
                            add("Id", get("ConsumeId"))
                            fill(route, this, req)
                            addProperty("DiscMoney", (string("Price")?.toDouble() ?: 0.0) * get("Count").asDouble)
                        }
                    }.orEmpty()
                }
                if (lines.isEmpty()) fail("请选择商品")
                collection(route).addAll(lines)
                envelope(route, 200, ok, null)
            }
            "delete" -> {
                val gone = targets(route, src)
                collection(route).removeAll(gone.toSet())
                envelope(route, 200, ok, null)
            }
            // Moves the record to just before the one whose key the "before" request field names
            // (to the end when it names none): the order lists are read in.
            "move" -> {
                val records = collection(route)
                val moved = targets(route, req).first()
                records.remove(moved)
                val before = route["before"]?.asString?.let { req.string(it) }
                    ?.let { key -> records.indexOfFirst { it.string(route["key"]?.asString ?: "Id") == key } } ?: -1
                if (before < 0) records.add(moved) else records.add(before, moved)
                envelope(route, 200, ok, moved)
            }
            else -> fail("unknown op ${route["op"]}")
        }.also { reply ->
            // "then" lists further steps run on the same request once the route's own op has
            // succeeded (another collection's record changes with this one); the first reply stands.
            route["then"]?.asJsonArray?.forEach { operate(it.asJsonObject, req, body) }
            route["push"]?.asJsonArray?.forEach { type ->
                sockets.forEach { socket -> socketRequests[socket]?.let { socket.send(socketReply(type.asInt, it).toString()) } }
            }
        }
    }

    /**
     * The records an update or delete acts on: "key" names the field (default Id) whose request
     * value picks the record (a dotted key reaches into nested records: "Orgs.PersonId"); with
     * "keys" naming a request field that holds a list (or a dotted path into a list of objects,
     * "Model.PersonId"), every listed record, and none for an empty list; "inside" names a list of
     * the records whose objects, picked by the key's last part, are acted on instead. Nothing found
     * is an error, with the route's "notFound" message where it has one, unless the route is
     * "optional".
     */
    private fun targets(route: JsonObject, req: JsonObject, orEmpty: Boolean = false): List<JsonObject> {
        val key = route["key"]?.asString ?: "Id"
        val wanted = wanted(route, req)
        return collection(route).filter { record -> record.values(key).any { it in wanted } && matches(route, record, req) }
            .let { found -> route["inside"]?.asString?.let { path -> found.flatMap { objectsAt(it, path) }.filter { it.string(key.substringAfterLast('.')) in wanted } } ?: found }
            .ifEmpty { if (orEmpty || wanted.isEmpty() || route["optional"]?.asBoolean == true) emptyList() else fail(route["notFound"]?.asString ?: "记录不存在") }
    }

    private fun times(route: JsonObject, req: JsonObject): Int =
        route["times"]?.let { if (it.isJsonArray) it.asJsonArray.map { f -> f.asString } else listOf(it.asString) }
            ?.fold(1) { n, field -> n * (req.string(field)?.toDoubleOrNull()?.toInt() ?: 1) } ?: 1

    private fun wanted(route: JsonObject, req: JsonObject): List<String?> = route["keys"]?.asString?.takeIf { req.has(it.substringBefore('.')) }?.let { field ->
        req.values(field).flatMap { it.split(',') }.map { it.trim() }
    } ?: listOf(req.string(route["reqKey"]?.asString ?: route["key"]?.asString ?: "Id"))

    /**
     * Stores a new record: an Id it lacks, or one another record has, is replaced by a fresh one,
     * which the route's "key" field takes too when it has none.
     */
    private fun added(route: JsonObject, record: JsonObject, req: JsonObject): JsonObject {
        val id = record.string("Id")
        if (id == null || collection(route).any { it.string("Id") == id }) record.addProperty("Id", UUID.randomUUID().toString())
        // A dotted key ("Device_Box.Id") is the field of the nested record.
        route["key"]?.asString?.let { key ->
            if (record.values(key).isEmpty()) key.split('.').let { path ->
                path.dropLast(1).fold(record) { o, f -> o[f]?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject().also { o.add(f, it) } }
                    .add(path.last(), record["Id"])
            }
        }
        // The new record's Id is at hand for "from", as if the request had named it.
        if (req["Id"] == null) req.add("Id", record["Id"])
        route["owner"]?.let { owner(it.asJsonObject, record, req) }
        fill(route, record, req)
        collection(route).add(record)
        return record
    }

    private fun updated(route: JsonObject, records: List<JsonObject>, src: JsonObject, req: JsonObject) = records.onEach { record ->
        if (route["copy"]?.asBoolean != false) src.entrySet().forEach { (name, value) -> record.add(name, value) }
        fill(route, record, req)
    }

    /**
     * "carry" hands what an update changed to its "then" steps: it maps a request field to a field
     * of the changed records (dotted: through lists), and the request takes the list of their
     * values under that name (the rooms of a cancelled booking, the room of a paused charge).
     */
    private fun carry(route: JsonObject, records: List<JsonObject>, req: JsonObject) {
        route["carry"]?.asJsonObject?.entrySet()?.forEach { (name, field) ->
            req.add(name, JsonArray().apply { records.flatMap { it.values(field.asString) }.distinct().forEach { add(it) } })
        }
    }

    /**
     * One object of totals over the rows. "fields" maps an output field to the record field it
     * adds up (dotted: through lists too; "#" counts the rows; {"of": field, "where": {fixed
     * fields}} adds up only the rows that have them; {"of": field, "distinct": true} counts its
     * different values; {"of": field, "per": field} divides its total by the other's, as an
     * average over a range is the ratio of its totals); a list of names keeps them; "*" adds up
     * every number field. "groups" maps an output field to a list with one entry per value of "by" (a
     * field name, or output field → record field), each summed the same way over its rows, taken
     * from the record lists "each" names and kept to the fixed fields of "where". "rows" lists the
     * rows themselves under that name. Output names may be dotted for nested objects. An output
     * field mapped to "*" takes every number field of the rows added up, nested objects into
     * objects of the same shape.
     */
    private fun summed(spec: JsonObject, rows: List<JsonObject>): JsonObject = JsonObject().apply {
        fun at(out: String) = out.split('.').dropLast(1)
            .fold(this) { o, name -> o.getAsJsonObject(name) ?: JsonObject().also { o.add(name, it) } }
        fun total(rows: List<JsonObject>, of: String) = rows.sumOf { row -> row.values(of).sumOf { it.toDoubleOrNull() ?: 0.0 } }
        fun kept(rows: List<JsonObject>, where: JsonElement?) =
            rows.filter { row -> where?.asJsonObject?.entrySet()?.all { (name, value) -> row[name] == value } != false }
        spec["rows"]?.let { add(it.asString, JsonArray().apply { rows.forEach { row -> add(row) } }) }
        val fields = spec["fields"]
        when {
            fields == null -> emptyList()
            fields.isJsonArray -> fields.asJsonArray.map { it.asString to it }
            fields.isJsonPrimitive -> rows.flatMap { row -> row.entrySet().filter { (_, v) -> v.isJsonPrimitive && v.asJsonPrimitive.isNumber }.map { it.key } }
                .distinct().map { it to JsonPrimitive(it) }
            else -> fields.asJsonObject.entrySet().map { it.key to it.value }
        }.forEach { (out, field) ->
            if (field.isJsonPrimitive && field.asString == "*") return@forEach at(out).add(out.substringAfterLast('.'), deepSum(rows))
            val of = if (field.isJsonObject) field.asJsonObject["of"].asString else field.asString
            val counted = kept(rows, (field as? JsonObject)?.get("where"))
            at(out).addProperty(out.substringAfterLast('.'), when {
                of == "#" -> counted.size.toDouble()
                (field as? JsonObject)?.get("distinct")?.asBoolean == true -> counted.flatMap { it.values(of) }.distinct().size.toDouble()
                (field as? JsonObject)?.has("per") == true -> total(counted, of).let { sum ->
                    total(counted, field.asJsonObject["per"].asString).let { per -> if (per == 0.0) 0.0 else sum / per }
                }
                else -> total(counted, of)
            })
        }
        spec["groups"]?.asJsonObject?.entrySet()?.forEach { (out, group) ->
            val g = group.asJsonObject
            val items = kept(g["each"]?.let { each -> rows.flatMap { objectsAt(it, each.asString) } } ?: rows, g["where"])
            val by = g["by"].let { if (it.isJsonPrimitive) listOf(it.asString to it.asString) else it.asJsonObject.entrySet().map { e -> e.key to e.value.asString } }
            at(out).add(out.substringAfterLast('.'), JsonArray().apply {
                items.groupBy { row -> by.map { (_, field) -> row[field] } }.values.forEach { members ->
                    add(summed(g, members).apply { by.forEach { (name, field) -> add(name, members.first()[field]) } })
                }
            })
        }
    }

    private fun deepSum(rows: List<JsonObject>): JsonObject = JsonObject().apply {
        rows.flatMap { it.entrySet() }.groupBy({ it.key }, { it.value }).forEach { (name, values) ->
            when {
                values.all { it.isJsonPrimitive && it.asJsonPrimitive.isNumber } -> addProperty(name, values.sumOf { it.asDouble })
                values.all { it.isJsonObject } -> add(name, deepSum(values.map { it.asJsonObject }))
            }
        }
    }

    /**
     * Fields an add or update writes beside the request's own: "from" maps a record field to the
     * request field it takes its value from (a dotted path: the first value found there); "set"
     * gives fixed values; a dotted record field ("Rule.IsEnd") is written into the nested object;
     * "self" copies another field of the same record; "inc" adds the number in a request field to
     * a record field ("-Field" takes it off).
     */
    private fun fill(route: JsonObject, record: JsonObject, req: JsonObject) {
        route["from"]?.asJsonObject?.entrySet()?.forEach { (field, reqField) ->
            // A field of the request itself is taken whole (a list stays a list).
            (req[reqField.asString]?.takeIf { !it.isJsonNull } ?: at(req, reqField.asString).firstOrNull { !it.isJsonNull })
                ?.let { record.put(field, it) }
        }
        route["set"]?.asJsonObject?.entrySet()?.forEach { (field, value) -> record.put(field, value) }
        // "lookup" is "join" as the record is written: the matching record of another collection
        // lends its fields to the stored record; a list of them lends in turn (a later one may
        // match on a field an earlier one lent).
        route["lookup"]?.let { if (it.isJsonArray) it.asJsonArray.map { j -> j.asJsonObject } else listOf(it.asJsonObject) }?.forEach { join ->
            val on = join["on"].asJsonObject.entrySet()
            store[join["collection"].asString]?.firstOrNull { other -> on.all { (mine, theirs) -> other.string(theirs.asString) == record.string(mine) } }
                ?.let { other -> join["fields"].asJsonObject.entrySet().forEach { (mine, theirs) -> other[theirs.asString]?.let { record.put(mine, it) } } }
        }
        // "url" gives a field the record's address on this server, under the path it names.
        route["url"]?.asJsonObject?.entrySet()?.forEach { (field, dir) -> record.addProperty(field, "$url${dir.asString}${record.string("Id")}") }
        route["inc"]?.asJsonObject?.entrySet()?.forEach { (field, reqField) ->
            val name = reqField.asString.removePrefix("-")
            val by = (req.string(name)?.toDoubleOrNull() ?: 0.0) * (if (name == reqField.asString) 1 else -1)
            record.addProperty(field, (record.string(field)?.toDoubleOrNull() ?: 0.0) + by)
        }
        route["self"]?.asJsonObject?.entrySet()?.forEach { (field, from) -> record[from.asString]?.let { record.add(field, it) } }
        // "append" adds the value of a request field to a list field of the record, once ("-Field"
        // takes it out): a room's hand cards as one moves in or out.
        route["append"]?.asJsonObject?.entrySet()?.forEach { (field, reqField) ->
            val value = req.string(reqField.asString.removePrefix("-")) ?: return@forEach
            val kept = record.strings(field).filter { it != value } + listOfNotNull(value.takeIf { reqField.asString[0] != '-' })
            record.add(field, JsonArray().apply { kept.forEach { add(it) } })
        }
        // "extend" moves a date field on by the months in another field of the record, from today
        // where the date has passed (an equity card renewed).
        route["extend"]?.asJsonObject?.entrySet()?.forEach { (field, months) ->
            val by = record.double(months.asString)?.toLong() ?: return@forEach
            val pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            val at = record.string(field)?.let { runCatching { LocalDateTime.parse(it, pattern) }.getOrNull() }
            val from = at?.takeIf { it.isAfter(LocalDateTime.now()) } ?: LocalDate.now().atTime(at?.toLocalTime() ?: LocalTime.of(23, 59, 59))
            record.addProperty(field, from.plusMonths(by).format(pattern))
        }
        // "product" gives a field the product of the record's fields it lists, to the cent (a line's
        // money: Price × Count).
        route["product"]?.asJsonObject?.entrySet()?.forEach { (field, factors) ->
            record.addProperty(field, Math.round(factors.asJsonArray.fold(100.0) { product, f -> product * (record.double(f.asString) ?: 0.0) }) / 100.0)
        }
        // "drop" lists fields a record never keeps (those the app sends but only reads as it builds them).
        route["drop"]?.asJsonArray?.forEach { record.remove(it.asString) }
        // "stamp" names a field that takes the time of the change, or maps fields to the patterns
        // they take it in ({"OStimeStr": "HH:mm"}), or to a pattern and the record field of the
        // days to add ({"ExpireTime": {"pattern": "yyyy-MM-dd 23:59:59", "plus": "Days"}}).
        route["stamp"]?.let { stamp ->
            (if (stamp.isJsonObject) stamp.asJsonObject.entrySet().map { it.key to it.value } else listOf(stamp.asString to JsonPrimitive("yyyy-MM-dd HH:mm:ss")))
                .forEach { (field, spec) ->
                    val pattern = if (spec.isJsonObject) spec.asJsonObject.string("pattern")!! else spec.asString
                    val days = (spec as? JsonObject)?.string("plus")?.let { record.double(it) } ?: 0.0
                    record.addProperty(field, LocalDateTime.now().plusDays(days.toLong()).format(DateTimeFormatter.ofPattern(pattern)))
                }
        }
        // "hours" maps a field to two time-of-day fields of the record ("HH:mm:ss"): the hours from
        // the first to the second (into the next day where the second is earlier), to the hundredth.
        route["hours"]?.asJsonObject?.entrySet()?.forEach { (field, ends) ->
            val (from, to) = ends.asJsonArray.map { record.string(it.asString)?.let { t -> runCatching { LocalTime.parse(t) }.getOrNull() } }
            if (from != null && to != null) record.addProperty(field, Math.round((Duration.between(from, to).seconds + 86400) % 86400 / 36.0) / 100.0)
        }
    }

    /**
     * Counts of the records ("tally"): "counts" maps an answer field to {record field: [values]},
     * the number of records whose field holds one of those values. With "by" (record fields) it
     * answers a list, one entry per distinct set of those fields, highest "sort" count first; else
     * one object, which lists the records themselves under "rows" when the route names it.
     */
    private fun tally(route: JsonObject, records: List<JsonObject>): JsonElement {
        fun counted(group: List<JsonObject>) = JsonObject().apply {
            route["counts"].asJsonObject.entrySet().forEach { (out, spec) ->
                val (field, values) = spec.asJsonObject.entrySet().single()
                addProperty(out, group.count { record -> values.asJsonArray.any { it.asString == record.string(field) } })
            }
            route["rows"]?.let { add(it.asString, JsonArray().apply { group.forEach { add(it) } }) }
        }
        val by = route["by"]?.asJsonArray?.map { it.asString } ?: return counted(records)
        return JsonArray().apply {
            records.groupBy { record -> by.map { record[it] } }.values.map { group ->
                counted(group).apply { by.forEach { add(it, group.first()[it]) } }
            }.sortedByDescending { it.int(route["sort"]?.asString ?: "") ?: 0 }.forEach { add(it) }
        }
    }

    /**
     * A payout ("withdraw"): the request's Amount comes off the person's wallet ("wallets", by OrgId
     * and PersonId), which must hold it; the record keeps the bank card's number ("banks", by
     * BankId) and, where the store's settings ("sets") have the person bear the fee, the fee of
     * the arrival type ("fees", by ArriveType; PlatformFee in percent, cut to the cent); it waits
     * for review (Status 1).
     */
    private fun withdraw(route: JsonObject, req: JsonObject): JsonObject {
        fun of(name: String, field: String, value: String?) = store[route[name].asString].orEmpty().filter { it.string(field) == value }
        val amount = req.string("Amount")?.toDoubleOrNull() ?: 0.0
        val wallet = of("wallets", "PersonId", req.string("PersonId")).firstOrNull { it.string("OrgId") == req.string("OrgId") } ?: fail("钱包不存在")
        val left = (wallet.string("CanWithdrawalAmount")?.toDoubleOrNull() ?: 0.0) - amount
        if (amount <= 0 || left < -0.005) fail("提现金额超出可提现金额")
        val bank = of("banks", "Id", req.string("BankId")).firstOrNull() ?: fail("请选择提现银行卡")
        val bears = of("sets", "OrgId", req.string("OrgId")).firstOrNull()?.int("IsPersonBearFyFee") == 1
        val rate = of("fees", "Type", req.string("ArriveType")).firstOrNull { it.string("OrgId") == req.string("OrgId") }?.string("PlatformFee")?.toDoubleOrNull() ?: 0.0
        val fee = if (bears) Math.floor(amount * rate + 1e-6) / 100 else 0.0
        wallet.addProperty("CanWithdrawalAmount", left)
        return added(route, JsonObject().apply {
            listOf("OrgId", "PersonId", "BankId", "ArriveType").forEach { add(it, req[it]) }
            addProperty("ApplyAmount", amount)
            addProperty("Fee", fee)
            addProperty("RealAmount", amount - fee)
            add("BankCardNumber", bank["BankCardNumber"])
            addProperty("ApplyTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
            addProperty("Status", 1)
        }, req)
    }

    /**
     * "owner" on an add: the record belongs to one of another collection, found by its "key" field
     * equal to the request's "reqKey", or else added from the request by "from"; "link" copies the
     * owner's fields into the record (record field → owner field; a new owner takes its new Id for
     * a linked field it lacks).
     */
    private fun owner(spec: JsonObject, record: JsonObject, req: JsonObject) {
        val owners = store.getOrPut(spec["collection"].asString) { CopyOnWriteArrayList() }
        val key = req.string(spec["reqKey"].asString)
        val found = owners.firstOrNull { key != null && it.string(spec["key"].asString) == key } ?: JsonObject().also { added ->
            added.addProperty("Id", UUID.randomUUID().toString())
            fill(spec, added, req)
            spec["link"].asJsonObject.entrySet().forEach { (_, theirs) -> if (added[theirs.asString] == null) added.add(theirs.asString, added["Id"]) }
            owners.add(added)
        }
        spec["link"].asJsonObject.entrySet().forEach { (mine, theirs) -> record.add(mine, found[theirs.asString]) }
    }

    /**
     * "verify" checks the holder of a member card before the card is touched: {"card": "SCardId",
     * "type": "Type", "code": "Code"} finds the card by the request's card id and its holder among
     * the members; type 1 wants the holder's password as code, type 2 the SMS code last sent to the
     * holder's phone. Without "type", "sms" names the request field of an SMS code, checked
     * instead of the password ("code") when the request holds one.
     */
    private fun verify(spec: JsonObject, req: JsonObject) {
        val card = store["memberCards"]?.firstOrNull { it.string("Id") == req.string(spec["card"].asString) } ?: fail("会员卡不存在")
        val holder = store["members"]?.firstOrNull { it.string("UserId") == card.string("UserId") } ?: fail("会员不存在")
        val smsField = spec["sms"]?.asString?.takeIf { !req.string(it).isNullOrEmpty() }
        val bySms = smsField != null || spec["type"]?.let { req.string(it.asString) == "2" } == true
        val code = req.string(smsField ?: spec["code"].asString)
        val expected = if (bySms) smsCodes[holder.string("UserPhone")] else holder.string("Pwd")
        if (code.isNullOrEmpty() || code != expected) fail(if (bySms) "验证码错误" else "密码错误")
    }

    /** A field's value as text; a dotted name ("Card.Id") reaches into nested objects. */
    private fun JsonObject.string(name: String) = (get(name) ?: at(this, name).takeIf { '.' in name }?.firstOrNull())?.takeIf { !it.isJsonNull }?.asString

    /** The answer to a socket message of the type, from its socket route, for the socket's request. */
    private fun socketReply(type: Int, req: JsonObject) = JsonObject().apply {
        addProperty("RequestType", type)
        socketRoutes[type]?.get("isAll")?.let { add("IsAll", it) }
        addProperty("RetData", socketRoutes[type]?.let { listed(collection(it), it, req).toString() })
    }

    /** Writes a field; a dotted name ("Rule.IsEnd") writes into the nested object. */
    private fun JsonObject.put(name: String, value: JsonElement) {
        val path = name.split('.')
        path.dropLast(1).fold(this) { obj, key -> obj.getAsJsonObject(key) ?: JsonObject().also { obj.add(key, it) } }
            .add(path.last(), value)
    }

    /**
     * Links records into one group or takes them out of theirs ("link"): the records whose "key" the
     * request lists ("keys": values, or objects holding "key") join a new group ("group" gets a
     * fresh id, "linked" true) when the request's "flag" is true, and leave their group when it is
     * false. Then each group's records get its keys joined with commas in "members" (empty outside a
     * group); a group left with one record is no group.
     */
    private fun link(route: JsonObject, req: JsonObject): JsonElement? {
        val key = route["key"].asString
        val group = route["group"].asString
        val keys = req[route["keys"].asString]?.takeIf { it.isJsonArray }?.asJsonArray
            ?.map { if (it.isJsonObject) it.asJsonObject.string(key) else it.asString }.orEmpty()
        val records = collection(route).filter { matches(route, it, req) }
        val joining = req[route["flag"].asString]?.asBoolean == true
        val newGroup = UUID.randomUUID().toString()
        records.filter { it.string(key) in keys }.forEach {
            if (joining) it.addProperty(group, newGroup) else it.remove(group)
        }
        records.groupBy { it.string(group) }.forEach { (id, members) ->
            val inGroup = id != null && members.size > 1
            members.forEach { record ->
                if (!inGroup) record.remove(group)
                route["linked"]?.let { record.addProperty(it.asString, inGroup) }
                route["members"]?.let { record.addProperty(it.asString, if (inGroup) members.joinToString(",") { m -> m.string(key).orEmpty() } else "") }
            }
        }
        return null
    }

    /** A field's value, or each value of a list. */
    private fun JsonObject.strings(name: String): List<String> = get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }
        ?: listOfNotNull(string(name))

    /** The values a dotted path ("Orgs.PersonId") reaches, as text. */
    private fun JsonElement.values(path: String): List<String> = at(this, path).filter { it.isJsonPrimitive }.map { it.asString }

    private fun JsonObject.int(name: String) = string(name)?.toDoubleOrNull()?.toInt()
    private fun JsonObject.double(name: String) = string(name)?.toDoubleOrNull()
    private fun JsonObject.list(name: String?) =
        name?.let { get(it) }?.takeIf { it.isJsonArray }?.asJsonArray?.toList().orEmpty()
    private fun now() = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ')

    /**
     * Settles a bill ("settle"): the lines the request lists ("lines", objects or ids, by "key",
     * default ConsumeId) become settled under a new settlement recorded in "record" with the
     * request's payments ("payments", amounts in "pay", default Pay); each payment is also kept
     * in "paymentRecords" for the reports and the cashier's handover. Payments must reach the
     * amount due ("due"). A payment of a type in "pending", or a request holding one of the
     * "provider" blocks (block → its amount field: the rest goes to a scan-code provider), leaves the settlement
     * unpaid until the provider's stand-in completes it: a request with Paid: true, its SettleId
     * and the provider's payment (ProviderPayment). Once a room or hand card has no open line left, "free" writes its "set"
     * fields: each entry names the collection, the line "field" and the record "key" it matches
     * (the lines' own collection too: the stay's lines are checked out).
     * The hand cards' deposits ("deposits") cover what the payments leave due, and the rest is refunded.
     */
    private fun settle(route: JsonObject, req: JsonObject): JsonObject {
        val key = route.string("key") ?: "ConsumeId"
        val ids = req.list(route.string("lines")).map { if (it.isJsonObject) it.asJsonObject.string(key) else it.asString }
        val lines = collection(route).filter { it.string(key) in ids && it["IsSettle"]?.asBoolean != true }
        if (lines.isEmpty()) fail("没有需要结算的消费")
        val payField = route.string("pay") ?: "Pay"
        val providerPayment = req["ProviderPayment"]?.takeIf { it.isJsonObject }?.asJsonObject
        // The provider's payment takes the place of the line of its type the order carries.
        val payments = req.list(route.string("payments")).map { it.asJsonObject }
            .filter { providerPayment == null || it.string("PaymentType") != providerPayment.string("PaymentType") } + listOfNotNull(providerPayment)
        val due = req.double(route.string("due") ?: "PayAmount") ?: 0.0
        val provider = route["provider"]?.asJsonObject?.entrySet()?.firstNotNullOfOrNull { (block, amount) ->
            req[block]?.takeIf { it.isJsonObject && req["Paid"]?.asBoolean != true }?.asJsonObject?.double(amount.asString)
        }
        val byProvider = provider != null
        // "deposits": the open deposits ("collection", PayState 1) of the hand cards the request
        // lists ("by"; the deposit's card in "field") cover what the payments leave due.
        val deposits = route["deposits"]?.asJsonObject?.let { d ->
            val cards = req.strings(d.string("by")!!)
            store[d.string("collection")].orEmpty().filter { it.string(d.string("field")!!) in cards && it.int("PayState") == 1 }
        }.orEmpty()
        var short = due - payments.sumOf { it.double(payField) ?: 0.0 } - (provider ?: 0.0)
        val deducted = deposits.associateWith { val used = maxOf(0.0, minOf(it.double("Amount") ?: 0.0, short)); short -= used; used }
        val paid = due - short
        if (paid + 0.005 < due) fail("支付金额不足，还差%.2f元".format(due - paid))
        val pendingTypes = route.list("pending").map { it.asInt }
        val pending = byProvider || req["Paid"]?.asBoolean != true && payments.any { it.int("PaymentType") in pendingTypes && (it.double(payField) ?: 0.0) > 0 }
        // A member card's payment ("cards": collection, the payment's field naming the card, the
        // card's balance field) comes off its balance, which must hold it, and its points off the card's.
        val paidCards = mutableListOf<JsonObject>()
        if (!pending) route["cards"]?.asJsonObject?.let { cards ->
            val balance = cards.string("balance") ?: "Balance"
            payments.forEach { payment ->
                val card = payment.string(cards.string("payment") ?: "CardId")?.let { cardId ->
                    store[cards.string("collection")].orEmpty().firstOrNull { it.string("Id") == cardId }
                } ?: return@forEach
                paidCards.add(card)
                val left = (card.double(balance) ?: 0.0) - (payment.double(payField) ?: 0.0)
                if (left < -0.005) fail("会员卡余额不足")
                card.addProperty(balance, Math.round(left * 100) / 100.0)
                // "points": the card's points field and the payment's field of points spent; the
                // settlement answers the points the card then holds, under that field.
                cards["points"]?.asJsonObject?.let { points ->
                    val field = points.string("field")!!
                    payment.double(points.string("spent")!!)?.let { spent -> card.addProperty(field, (card.double(field) ?: 0.0).toInt() - spent.toInt()) }
                }
            }
        }
        val records = store.getOrPut(route.string("record") ?: "settlements") { CopyOnWriteArrayList() }
        val settlement = records.firstOrNull { req.string("SettleId") != null && it.string("SettleId") == req.string("SettleId") }
            ?: JsonObject().also {
                it.addProperty("SettleId", UUID.randomUUID().toString())
                it.addProperty("SettleNo", "S" + now().filter(Char::isDigit) + records.size)
                records.add(it)
            }
        val id = settlement.string("SettleId")
        listOf("OrgId", "OptId", "OptCode").forEach { req[it]?.let { value -> settlement.add(it, value) } }
        settlement.addProperty("Time", now())
        settlement.addProperty("Amount", due)
        settlement.add("Lines", JsonArray().apply { lines.forEach { add(it.string(key)) } })
        settlement.add("Payments", JsonArray().apply { payments.forEach { add(it) } })
        settlement.addProperty("State", if (pending) 0 else 1)
        if (pending) return settlement
        route["cards"]?.asJsonObject?.get("points")?.asJsonObject?.string("field")?.let { field ->
            paidCards.lastOrNull()?.get(field)?.let { settlement.add(field, it) }
        }
        deducted.forEach { (deposit, used) ->
            deposit.addProperty("DeductionAmount", used)
            deposit.addProperty("RefundAmount", (deposit.double("Amount") ?: 0.0) - used)
            deposit.addProperty("PayState", 2)
        }
        payments.forEach { payment ->
            store.getOrPut("paymentRecords") { CopyOnWriteArrayList() }.add(payment.deepCopy().apply {
                // A payment sent without its name ("names": the payment types) takes its type's.
                if (string("PaymentName").isNullOrEmpty()) route.string("names")?.let { types ->
                    store[types].orEmpty().firstOrNull { it.string("Id") == payment.string("PaymentId") }?.get("Name")?.let { add("PaymentName", it) }
                }
                add("Pay", JsonPrimitive(payment.double(payField) ?: 0.0))
                addProperty("SettleId", id)
                addProperty("Time", settlement.string("Time"))
                listOf("OrgId", "OptId", "OptCode").forEach { f -> req[f]?.let { add(f, it) } }
            })
        }
        // "use" marks what the request's lines spent ("field": a dotted path to its key in a line,
        // such as a coupon's Id) in the named collection with its "set" fields.
        route.list("use").map { it.asJsonObject }.forEach { use ->
            val spent = req.list(route.string("lines")).flatMap { it.values(use.string("field")!!) }
            store[use.string("collection")].orEmpty().filter { it.string("Id") in spent }
                .forEach { record -> use["set"].asJsonObject.entrySet().forEach { (f, v) -> record.add(f, v) } }
        }
        val open = collection(route).filter { it.string(key) !in ids && it["IsSettle"]?.asBoolean != true && it["IsCancel"]?.asBoolean != true }
        route.list("free").map { it.asJsonObject }.forEach { free ->
            val field = free.string("field")!!
            lines.mapNotNull { it.string(field)?.takeIf(String::isNotEmpty) }.toSet().filter { code -> open.none { it.string(field) == code } }.forEach { code ->
                store[free.string("collection")].orEmpty().filter {
                    it.string(free.string("key") ?: field) == code && (it.string("OrgId") ?: req.string("OrgId")) == req.string("OrgId")
                }.forEach { record -> free["set"].asJsonObject.entrySet().forEach { (f, v) -> record.add(f, v) } }
            }
        }
        // The lines are settled last: whoever sees them settled sees the whole settlement.
        lines.forEach { it.addProperty("IsSettle", true); it.addProperty("SettleId", id) }
        return settlement
    }

    /**
     * Splits lines of a count above one ("split") into lines of one, each with its share of the
     * amounts named in "shares"; the request names the line ("key", default ConsumeId) or lists
     * them ("keys").
     */
    private fun split(route: JsonObject, req: JsonObject): JsonObject {
        val key = route.string("key") ?: "ConsumeId"
        val ids = route.string("keys")?.let { f -> req.list(f).map { if (it.isJsonObject) it.asJsonObject.string(key) else it.asString } }
            ?: listOf(req.string(key))
        val records = collection(route)
        records.filter { it.string(key) in ids }.forEach { line ->
            val count = line.double("Count")?.toInt() ?: 1
            if (count <= 1) return@forEach
            route.list("shares").map { it.asString }.forEach { f -> line.double(f)?.let { line.addProperty(f, it / count) } }
            line.addProperty("Count", 1)
            (2..count).forEach { n -> records.add(line.deepCopy().apply { addProperty(key, "${line.string(key)}-$n") }) }
        }
        return JsonObject().apply { addProperty("Result", true) }
    }

    /**
     * The scan-code provider's stand-in ("pay"): a charge ("trade": the request field of its trade
     * number) is kept in "aggTrades" unpaid, with the order it pays for ("order"), and answered with
     * "unpaidReply". A query of the trade answers "paidReply" once a test has marked it Paid; the first such
     * answer completes the order: "complete" maps the order's OperateType to the path whose route takes
     * the order (with Paid: true, the trade's SettleId, and as ProviderPayment the route's "payment"
     * with the order's Amount as Pay).
     */
    private fun pay(route: JsonObject, req: JsonObject): JsonElement {
        val trades = store.getOrPut("aggTrades") { CopyOnWriteArrayList() }
        val tradeNo = req.string(route.string("trade")!!)
        val trade = trades.firstOrNull { it.string("TradeNo") == tradeNo } ?: JsonObject().also {
            if (route["query"]?.asBoolean == true) fail("订单不存在")
            it.addProperty("TradeNo", tradeNo)
            it.addProperty("Paid", false)
            listOf("SettleId", "SettleNo", "OrgId").forEach { f -> req[f]?.let { v -> it.add(f, v) } }
            route.string("order")?.let { f -> req[f]?.let { order -> it.add("Order", order) } }
            trades.add(it)
        }
        if (trade["Paid"]?.asBoolean != true) return route["unpaidReply"]
        if (trade["Done"]?.asBoolean != true) {
            trade.addProperty("Done", true)
            val order = trade["Order"]?.asJsonObject
            val path = order?.string("OperateType")?.let { route["complete"]?.asJsonObject?.get(it)?.asString }
            if (order != null && path != null) {
                val params = JsonParser.parseString(order.string("ReqParams") ?: "{}").asJsonObject.apply {
                    addProperty("Paid", true)
                    trade["SettleId"]?.let { add("SettleId", it) }
                    add("ProviderPayment", route["payment"].deepCopy().asJsonObject.apply { add("Pay", order["Amount"]) })
                }
                val found = routes[path.lowercase()] ?: fail("no route for $path")
                operate(found["methods"]?.asJsonObject?.get("POST")?.asJsonObject ?: found, params, params)
            }
        }
        return route["paidReply"]
    }

    /**
     * Packages of lines ("package", the set meals in "meals"): "make" names the request field
     * listing the packages to make (SetMealId, Items with their ConsumeId); with "auto" the open lines
     * of the request's RoomCode or HandCardCodeList are matched against the set meals marked IsAuto;
     * with "unpack" (a step after a return of ConsumeId, or of the lines listed in "keys") a returned
     * package's lines leave its group. A package's
     * lines join a new meal group behind one package line (category 4) priced as the set meal; the
     * lines themselves are then wholly discounted, until unpacked.
     */
    private fun pack(route: JsonObject, req: JsonObject): JsonObject {
        val lines = collection(route)
        val open = { line: JsonObject -> line["IsSettle"]?.asBoolean != true && line["IsCancel"]?.asBoolean != true }
        fun make(meal: JsonObject, members: List<JsonObject>) {
            if (members.isEmpty()) return
            val group = UUID.randomUUID().toString()
            members.forEach { line ->
                line.add("PackedFrom", JsonObject().apply { listOf("Discount", "DiscMoney", "IsDisc").forEach { f -> add(f, line[f]) } })
                line.addProperty("MealGroupId", group)
                line.addProperty("Discount", (line.double("Price") ?: 0.0) * (line.double("Count") ?: 1.0))
                line.addProperty("DiscMoney", 0.0)
                line.addProperty("IsDisc", true)
            }
            lines.add(JsonObject().apply {
                listOf("OrgId", "RoomCode", "HandCardCode").forEach { f -> members.first()[f]?.let { add(f, it) } }
                addProperty("ConsumeId", "pk-" + group.take(8))
                addProperty("ItemId", meal.string("Id"))
                addProperty("ItemName", meal.string("Name"))
                addProperty("ItemCategory", 4)
                addProperty("Count", 1)
                add("Price", meal["Price"])
                add("DiscMoney", meal["Price"])
                addProperty("Discount", 0)
                addProperty("MealGroupId", group)
                addProperty("CardIsAllowPay", true)
                addProperty("CTime", now())
                listOf("IsSettle", "IsCancel", "IsDonate", "IsDisc").forEach { addProperty(it, false) }
            })
        }
        val meals = route.string("meals")?.let { store[it] }.orEmpty()
        route.string("make")?.let { field ->
            req.list(field).map { it.asJsonObject }.forEach { wanted ->
                val ids = wanted.list("Items").mapNotNull { it.asJsonObject.string("ConsumeId") }
                make(meals.firstOrNull { it.string("Id") == wanted.string("SetMealId") } ?: fail("套餐不存在"),
                    lines.filter { it.string("ConsumeId") in ids && open(it) && it.string("MealGroupId").isNullOrEmpty() })
            }
        }
        if (route["auto"]?.asBoolean == true) {
            val free = lines.filter {
                open(it) && it.string("MealGroupId").isNullOrEmpty() && it.int("ItemCategory") != 4 && it.string("OrgId") == req.string("OrgId") &&
                    (it.string("RoomCode") == req.string("RoomCode") && req.string("RoomCode") != null || req.list("HandCardCodeList").any { c -> c.asString == it.string("HandCardCode") })
            }.toMutableList()
            meals.filter { it["IsAuto"]?.asBoolean == true && it.string("OrgId") == req.string("OrgId") }.forEach { meal ->
                while (true) {
                    val picked = mutableListOf<JsonObject>()
                    val ok = meal.list("Items").map { it.asJsonObject }.all { item ->
                        (1..(item.int("Count") ?: 1)).all { free.firstOrNull { it.string("ItemId") == item.string("ItemId") && it !in picked }?.let(picked::add) != null }
                    }
                    if (!ok) break
                    make(meal, picked)
                    free.removeAll(picked)
                }
            }
        }
        if (route["unpack"]?.asBoolean == true) {
            val ids = route.string("keys")?.let { f -> req.list(f).map { it.asString } } ?: listOf(req.string("ConsumeId"))
            lines.filter { it.string("ConsumeId") in ids && it.int("ItemCategory") == 4 }.mapNotNull { it.string("MealGroupId") }.forEach { group ->
                lines.filter { it.string("MealGroupId") == group && it.int("ItemCategory") != 4 }.forEach { line ->
                    line.remove("MealGroupId")
                    line.remove("PackedFrom")?.asJsonObject?.entrySet()?.forEach { (f, v) -> line.add(f, v) }
                }
            }
        }
        return JsonObject().apply { addProperty("Result", true) }
    }

    /**
     * Totals ("total") the "of" field of a collection's matching records of the request's period
     * ("time" field between the request's STime and ETime): one number, or with "by" one object per
     * value of that field, with the value as "name" and the total as "total".
     */
    private fun total(route: JsonObject, req: JsonObject): JsonElement {
        val time = route.string("time") ?: "Time"
        val records = collection(route).filter { matches(route, it, req) }.filter {
            val t = it.string(time).orEmpty()
            (req.string("STime").isNullOrEmpty() || t >= req.string("STime")!!) && (req.string("ETime").isNullOrEmpty() || t <= req.string("ETime")!!)
        }
        fun amount(of: List<JsonObject>) = of.sumOf { it.double(route.string("of")!!) ?: 0.0 }
        val by = route.string("by") ?: return JsonPrimitive(amount(records))
        return JsonArray().apply {
            records.groupBy { it.string(by) }.forEach { (name, group) ->
                add(JsonObject().apply {
                    addProperty(route.string("name") ?: "Name", name)
                    addProperty(route.string("total") ?: "Total", amount(group))
                })
            }
        }
    }

    private fun user(phone: String?) = store["users"]?.firstOrNull { it.string("Phone") == phone }

    /** Checks phone and password (or the SMS code) and lists the stores the person may enter. */
    private fun login(req: JsonObject): JsonObject {
        val phone = req.string("Phone") ?: fail("请输入手机号")
        val user = user(phone) ?: fail("账号不存在")
        val code = req.string("Code")
        when {
            !code.isNullOrEmpty() -> if (smsCodes[phone] != code) fail("验证码错误")
            user.string("Password") != req.string("Password") -> fail("账号或密码错误")
        }
        return JsonObject().apply {
            addProperty("Id", user.string("Id"))
            addProperty("Name", user.string("Name"))
            addProperty("Phone", phone)
            add("AllowOrgList", allowOrgs(user, req.string("Password")))
        }
    }

    private fun allowOrgs(user: JsonObject, password: String?) = JsonArray().apply {
        user["Orgs"].asJsonArray.map { it.asJsonObject }.forEach { role ->
            add(JsonObject().apply {
                addProperty("OrgId", role.string("OrgId"))
                addProperty("OrgName", store["orgs"]?.firstOrNull { it.string("OrgId") == role.string("OrgId") }?.string("OrgName"))
                addProperty("PersonId", role.string("PersonId"))
                addProperty("RoleId", role.string("RoleId"))
                addProperty("RoleName", role.string("RoleName"))
                addProperty("IsAllow", role["IsAllow"]?.asBoolean ?: true)
                addProperty("PwdValid", password.isNullOrEmpty() || password == user.string("Password"))
            })
        }
    }

    /**
     * Logs the person in to one of their stores and returns them as that store knows them; a store
     * that is stopped refuses.
     */
    private fun switchOrg(req: JsonObject): JsonObject {
        val user = user(req.string("Phone")) ?: fail("账号不存在")
        val password = req.string("Password")
        if (!password.isNullOrEmpty() && password != user.string("Password")) fail("账号或密码错误")
        val role = user["Orgs"].asJsonArray.map { it.asJsonObject }.firstOrNull {
            it.string("OrgId") == req.string("OrgId") && it.string("PersonId") == req.string("PersonId")
        } ?: fail("该账号无此门店权限")
        if (role["IsAllow"]?.asBoolean == false) fail("暂不支持该角色登录")
        val org = store["orgs"]?.firstOrNull { it.string("OrgId") == role.string("OrgId") } ?: fail("门店不存在")
        // A stopped store (On false, as 一键停店 leaves it) lets none of its people in.
        if (org["On"]?.asBoolean == false) fail("门店已停用，请联系管理员")
        return JsonObject().apply {
            role.entrySet().forEach { (name, value) -> add(name, value) }
            store["roles"]?.firstOrNull { it.string("RoleId") == role.string("RoleId") }
                ?.entrySet()?.forEach { (name, value) -> add(name, value) }
            addProperty("Id", role.string("PersonId"))
            addProperty("Name", user.string("Name"))
            addProperty("Phone", user.string("Phone"))
            addProperty("Password", user.string("Password"))
            addProperty("OrgName", org.string("OrgName"))
            addProperty("OrgAddress", org.string("OrgAddress"))
            addProperty("SysModel", org.int("SysModel") ?: 1)
            addProperty("WorkSTime", org.string("WorkSTime"))
            addProperty("WorkETime", org.string("WorkETime"))
            addProperty("Token", UUID.randomUUID().toString())
            add("AllowOrgList", allowOrgs(user, password))
        }
    }

    /**
     * Issues a six-digit code for the phone and counts it against the SMS quota of the store: the
     * request's (OrgId), or before a login the store of the user the phone belongs to.
     */
    private fun sendSms(req: JsonObject): JsonObject {
        val phone = req.string("Phone") ?: fail("请填写正确的手机号")
        val org = req.string("OrgId")?.takeIf { it.isNotEmpty() }
            ?: store["users"]?.firstOrNull { it.string("Phone") == phone }?.get("Orgs")?.asJsonArray?.firstOrNull()?.asJsonObject?.string("OrgId")
        val quota = store.getOrPut("smsQuota") { CopyOnWriteArrayList() }.firstOrNull { it.string("OrgId") == org } ?: fail("短信未开通")
        // With no quota left nothing is sent, and the reply's quota of 0 tells the app so.
        val left = (quota.int("RemNum") ?: 0) - 1
        if (left >= 0) {
            quota.addProperty("RemNum", left)
            smsCodes[phone] = "%06d".format(Random.nextInt(1_000_000))
        }
        return JsonObject().apply {
            addProperty("SmsCount", if (left >= 0) 1 else 0)
            add("User", quota.deepCopy())
        }
    }

    private val socketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets.add(webSocket)
        }

        /** Records what the app sends; a 45 (a device logged in) is passed on to the other devices. */
        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
            received.add(message)
            message["Request"]?.takeIf { it.isJsonObject }?.let { socketRequests[webSocket] = it.asJsonObject }
            message["RequestType"]?.asInt?.takeIf { it in socketRoutes }?.let { type ->
                webSocket.send(socketReply(type, socketRequests[webSocket] ?: JsonObject()).toString())
            }
            if (message["RequestType"]?.asInt == 45) {
                val from = message["Request"]?.takeIf { it.isJsonObject } ?: return
                val relay = JsonObject().apply {
                    addProperty("RequestType", 45)
                    add("RetData", JsonPrimitive(from.toString()))
                }.toString()
                sockets.filter { it != webSocket }.forEach { it.send(relay) }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sockets.remove(webSocket)
            socketRequests.remove(webSocket)
            webSocket.close(code, reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sockets.remove(webSocket)
            socketRequests.remove(webSocket)
        }
    }

    companion object {
        val DIR = File(System.getProperty("stub.dir", "stubs/server"))
    }
}
