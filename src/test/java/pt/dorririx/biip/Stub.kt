package pt.dorririx.biip

import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL

/**
 * Test helper: the stub server (stubs/server) runs in a JVM of its own, started once for the whole test run
 * (or the one the README's start command already runs), and is reset to its seed before each test.
 */
object Stub {
    private var process: Process? = null
    private val ip = System.getProperty("stub.ip", "127.0.0.1")
    val dir = File(System.getProperty("stub.keystore", "target/stub/keystore.p12")).absoluteFile.parentFile!!

    fun start() {
        DeviceKeyStore.install()
        if (process == null && !listening()) {
            val cp = System.getProperty("stub.classpath")
            process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path,
                "-Dstub.keystore=" + File(dir, "keystore.p12"), "-Dstub.ip=$ip", "-cp", cp, "stubserver.StubServer")
                .redirectErrorStream(true).redirectOutput(File(dir, "server.log")).start()
            Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
            val end = System.currentTimeMillis() + 20_000
            while (!listening() && System.currentTimeMillis() < end) Thread.sleep(100)
        }
        call("POST", "https://mobile-backend.example/control/reset")
    }

    private fun listening() = try { Socket(ip, 443).close(); true } catch (e: IOException) { false }

    /** [token]: a Firebase ID token sent as the app sends it (Bearer), for calls made as a given phone. */
    fun call(method: String, url: String, body: String? = null, token: String? = null): String {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (token != null) c.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    /** The last SMS code the server sent to this phone (E.164 without spaces) or e-mail. */
    fun smsCode(to: String): String = JSONObject(call("GET", "https://mobile-backend.example/control/sms")).getString(to)
}
