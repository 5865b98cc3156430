package club.backend

// Stand-in for the club's HTTP servers (member API, auth server, H5 pages, mall API, partner mall,
// physical-test host, remote config and the OSS upload bucket), on loopback, for the tests and the
// start. Its state lives in memory (ClubState), seeded from stubs/backend/seed.json. The app is
// pointed at it by the JVM system property `club.server`, which start() sets.

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** One request as the handlers see it: query, form fields and JSON body merged into [p]. */
class Req(val method: String, val path: String, val params: Map<String, String>, val body: String, val json: JsonObject?, val token: String?) {
    fun p(name: String): String = params[name] ?: json?.get(name)?.let { if (it.isJsonPrimitive) it.asString else null } ?: ""
    fun has(name: String) = p(name).isNotEmpty()
    fun int(name: String, def: Int = 0) = p(name).toDoubleOrNull()?.toInt() ?: def
    fun long(name: String, def: Long = 0) = p(name).toDoubleOrNull()?.toLong() ?: def
    fun dbl(name: String, def: Double = 0.0) = p(name).toDoubleOrNull() ?: def
    /** First non-empty of several names (callers sometimes send another name than the interface). */
    fun any(vararg names: String) = names.map { p(it) }.firstOrNull { it.isNotEmpty() } ?: ""
}

class Reply(val status: Int, val body: ByteArray, val type: String = "application/json;charset=utf-8", val headers: Map<String, String> = emptyMap()) {
    constructor(status: Int, text: String, type: String = "application/json;charset=utf-8") : this(status, text.toByteArray(), type)
}

/** A failure the handlers throw: business failures go out as HTTP 200 with [code] in the envelope. */
class Fail(val code: Int, msg: String, val data: Any? = null, val http: Int = 200) : RuntimeException(msg)

val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

fun tree(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    else -> gson.toJsonTree(v)
}

fun obj(vararg p: Pair<String, Any?>): JsonObject = JsonObject().apply { p.forEach { add(it.first, tree(it.second)) } }
fun JsonObject.put(vararg p: Pair<String, Any?>): JsonObject = apply { p.forEach { add(it.first, tree(it.second)) } }
fun JsonObject.put(k: String, v: Any?, vararg more: Pair<String, Any?>): JsonObject = apply { add(k, tree(v)); more.forEach { add(it.first, tree(it.second)) } }
fun JsonObject.s(k: String): String = get(k)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
fun JsonObject.i(k: String): Int = get(k)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt() ?: 0
fun JsonObject.l(k: String): Long = get(k)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toLong() ?: 0L
fun JsonObject.d(k: String): Double = get(k)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull() ?: 0.0
fun JsonObject.b(k: String): Boolean = get(k)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
fun JsonObject.list(k: String): List<JsonObject> = get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: emptyList()
fun JsonObject.strs(k: String): List<String> = get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()

class ClubServer private constructor(val state: ClubState, private val http: HttpServer) {
    val url: String = "http://127.0.0.1:${http.address.port}"
    private val routes = Routes(state, this)

    /** Paths of the member API arrive under /member/, the token endpoint under /auth/. */
    private fun handle(ex: HttpExchange) {
        val reply = try {
            dispatch(ex)
        } catch (f: Fail) {
            if (f.http != 200) Reply(f.http, gson.toJson(obj("code" to f.code, "message" to f.message, "msg" to f.message)))
            else Reply(200, envelope(f.code, f.message ?: "", f.data))
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, gson.toJson(obj("code" to 500, "message" to e.toString(), "msg" to e.toString())))
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        val head = ex.requestMethod.equals("HEAD", true)
        ex.sendResponseHeaders(reply.status, if (reply.body.isEmpty() || head) -1 else reply.body.size.toLong())
        if (reply.body.isNotEmpty() && !head) ex.responseBody.use { it.write(reply.body) }
        ex.close()
    }

    private fun dispatch(ex: HttpExchange): Reply {
        val method = ex.requestMethod.uppercase()
        val path = ex.requestURI.rawPath
        val bytes = ex.requestBody.readBytes()
        if (path.startsWith("/oss/")) return routes.oss(method, path.removePrefix("/oss/"), bytes)
        val params = LinkedHashMap<String, String>()
        parseForm(ex.requestURI.rawQuery, params)
        val body = String(bytes, Charsets.UTF_8)
        val ctype = ex.requestHeaders.getFirst("Content-Type") ?: ""
        var json: JsonObject? = null
        if (ctype.contains("x-www-form-urlencoded")) parseForm(body, params)
        else if (body.isNotBlank()) json = runCatching { JsonParser.parseString(body) }.getOrNull()?.takeIf { it.isJsonObject }?.asJsonObject
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }
        val req = Req(method, path, params, body, json, token)
        state.log("$method $path ${params.filterKeys { it != "password" }}")
        return when {
            path == "/auth/oauth/token" -> routes.token(req)
            path.startsWith("/member/") -> {
                val name = path.removePrefix("/member/")
                val route = routes.table[name] ?: return Reply(404, envelope(404, "no such path: $name", null))
                val member = state.memberForToken(token)
                if (member == null && route.auth) return Reply(401, gson.toJson(obj("error" to "invalid_token", "error_description" to "Invalid access token: $token")))
                val out = route.fn(req, member)
                if (out is Reply) out else Reply(200, envelope(200, "ok", out))
            }
            else -> routes.outside(req)
        }
    }

    fun stop() {
        http.stop(0)
        if (System.getProperty("club.server") == url) System.clearProperty("club.server")
    }

    companion object {
        /** Binds 127.0.0.1 on a free port, seeds the state and points the app at it (`club.server`). */
        @JvmStatic
        @JvmOverloads
        fun start(seed: File = seedFile(), port: Int = 0): ClubServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val state = ClubState(JsonParser.parseString(seed.readText()).asJsonObject)
            val server = ClubServer(state, http)
            state.baseUrl = server.url
            http.createContext("/") { server.handle(it) }
            http.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "club-server").apply { isDaemon = true } }
            http.start()
            System.setProperty("club.server", server.url)
            return server
        }

        /** `-Dclub.seed=<file>`, else stubs/backend/seed.json found from the working directory upwards. */
        @JvmStatic
        fun seedFile(): File {
            System.getProperty("club.seed")?.let { return File(it) }
            var dir: File? = File("").absoluteFile
            while (dir != null) {
                val f = File(dir, "stubs/backend/seed.json")
                if (f.isFile) return f
                dir = dir.parentFile
            }
            throw IllegalStateException("stubs/backend/seed.json not found from ${File("").absolutePath}; set -Dclub.seed")
        }

        /** Runs the stand-in alone: prints its URL and every SMS code it sends (and each request with -Dclub.log=true). */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toIntOrNull() ?: 0
            val server = start(port = port)
            server.state.echo = true
            println("club server: ${server.url}  (run the app with -Dclub.server=${server.url})")
            println("seed member: ${server.state.member.s("mobile")}")
            Thread.currentThread().join()
        }

        fun envelope(code: Int, msg: String, data: Any?): String {
            val total = when (data) {
                is Collection<*> -> data.size
                is JsonElement -> if (data.isJsonArray) data.asJsonArray.size() else 0
                else -> 0
            }
            return gson.toJson(obj("code" to code, "success" to (code == 200), "msg" to msg, "message" to msg, "data" to data, "total" to total))
        }

        fun parseForm(raw: String?, into: MutableMap<String, String>) {
            if (raw.isNullOrEmpty()) return
            raw.split('&').filter { it.isNotEmpty() }.forEach {
                val i = it.indexOf('=')
                val k = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8")
                val v = if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8")
                into[k] = v
            }
        }
    }
}
