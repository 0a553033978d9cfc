/*
 * Fetches the guide XML from the provider stub, gzips it in memory, and checks that
 * XmltvParser.parse reads the compressed stream. The result must have eight programmes and three
 * aliases in order.
 */
package app.opentv.data.parser

import app.opentv.ProviderStub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.net.URL
import java.util.zip.GZIPOutputStream

@RunWith(RobolectricTestRunner::class)
class XmltvParserTest {
    @Test
    fun gzippedGuidesAreRead() {
        val xml = URL("${ProviderStub.base}/xmltv.php?username=demo&password=secret").readBytes()
        // The GZIP stream is closed inside use, so its trailer is written before the bytes are
        // taken.
        val gzipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(xml) } }.toByteArray()
        val guide = XmltvParser.parse(gzipped.inputStream(), 7)
        assertEquals(8, guide.programmes.size)
        assertEquals(listOf("News", "Sport", "Music"), guide.aliases.map { it.displayName })
        assertEquals("Headlines", guide.programmes[1].title)
    }
}
