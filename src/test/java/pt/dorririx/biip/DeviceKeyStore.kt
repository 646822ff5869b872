/*
 * Registers a JCA provider whose two services share one in-memory map: the generator writes each
 * new AES key under an alias, and every Store instance reads and deletes from that same map. Keys
 * therefore outlive any single KeyStore instance and last for the whole JVM. Because the Store's
 * setters throw, generation is the only way a key enters the map.
 */
package pt.dorririx.biip

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Stands in for the device's Android Keystore, which Robolectric lacks: the "AndroidKeyStore" KeyStore and AES
 * KeyGenerator, with keys kept in memory for the test run. Stub.start installs it.
 */
object DeviceKeyStore : Provider("AndroidKeyStore", "1.0", "Android Keystore stand-in") {
    /**
     * Synchronized because every Store and Generator share this map. engineAliases copies the key
     * set, so the enumeration it returns does not change when keys are added or removed later.
     */
    private val held = Collections.synchronizedMap(HashMap<String, Key>())

    init {
        // Each service overrides newInstance to build its SPI directly rather than loading the
        // named class by reflection.
        putService(object : Provider.Service(this, "KeyStore", "AndroidKeyStore", Store::class.java.name, null, null) {
            override fun newInstance(p: Any?) = Store()
        })
        putService(object : Provider.Service(this, "KeyGenerator", "AES", Generator::class.java.name, null, null) {
            override fun newInstance(p: Any?) = Generator()
        })
    }

    fun install() {
        // Checks by name first, so calling install before every test adds the provider only once;
        // Security.addProvider places it last in the preference order.
        if (Security.getProvider(name) == null) Security.addProvider(this)
    }

    class Store : KeyStoreSpi() {
        /**
         * There is nothing to load: all entries live in the shared map, so the stream and password
         * are ignored.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
        /**
         * Passwords are ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = held[alias]
        override fun engineContainsAlias(alias: String) = held.containsKey(alias)
        override fun engineIsKeyEntry(alias: String) = held.containsKey(alias)
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(held.keys.toList())
        override fun engineSize() = held.size
        override fun engineDeleteEntry(alias: String) { held.remove(alias) }
        /**
         * The store holds only secret keys, so every certificate query answers null or false.
         */
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Any attempt to set an entry or store the keystore throws UnsupportedOperationException.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) { throw UnsupportedOperationException() }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) { throw UnsupportedOperationException() }
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) { throw UnsupportedOperationException() }
        override fun engineStore(stream: OutputStream, password: CharArray?) { throw UnsupportedOperationException() }
    }

    /** Made keys go into the store under the KeyGenParameterSpec's alias, as on a device. */
    class Generator : KeyGeneratorSpi() {
        /**
         * Set only by the spec-based engineInit; the other two init forms throw, so a spec is the
         * only way to name a key.
         */
        private var alias = ""
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // The alias comes from calling getKeystoreAlias by reflection, so any spec class with
            // that public method works; a spec without it fails here with NoSuchMethodException.
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
        }
        override fun engineInit(random: SecureRandom?) { throw UnsupportedOperationException() }
        override fun engineInit(keysize: Int, random: SecureRandom?) { throw UnsupportedOperationException() }
        /**
         * 32 random bytes make a 256-bit AES key whatever size the spec asks for, and generating
         * again under the same alias replaces the earlier key.
         */
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { held[alias] = it }
    }
}
