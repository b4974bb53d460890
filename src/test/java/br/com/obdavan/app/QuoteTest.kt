/*
 * Robolectric tests of the quote and tech support forms: filling, validation, sending with an
 * optional photo, and what each form keeps or clears after success or failure. PhotoProvider,
 * registered in setUp, answers the picker's result uri with one picture file. submit first
 * requires the success alert, then reads the fields Backend kept for the last submission and
 * compares any stored photo with that picture byte for byte. Failed sends are produced with a port
 * that nothing listens on and with a local server that answers 500.
 */
package br.com.obdavan.app

import android.app.Activity
import android.app.ProgressDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.widget.EditText
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket

/** The picker's side: one picture at content://photos/picture. */
class PhotoProvider : ContentProvider() {
    /**
     * Returning true reports that the provider loaded.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri) = "image/png"
    /**
     * Every uri opens the same picture read-only, whatever mode is asked for.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(QuoteTest.picture, ParcelFileDescriptor.MODE_READ_ONLY)
    /**
     * Query, insert, update and delete give no data; only getType and openFile answer.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class QuoteTest {
    companion object {
        /**
         * The parent directory comes from the backend.data system property; when it is unset, File
         * treats the child path alone as the path, relative to the working directory.
         */
        val picture = File(System.getProperty("backend.data"), "files/products/1/cover_tesoura.png")
    }

    lateinit var home: HomeActivity

    @Before
    fun setUp() {
        home = startHome()
        // Registers PhotoProvider under the photos authority so the uri handed back in attachPhoto
        // resolves to it.
        Robolectric.setupContentProvider(PhotoProvider::class.java, "photos")
    }

    /**
     * Sets each edit text to its paired string; an empty string clears the field.
     */
    fun fill(vararg fields: Pair<EditText, String>) = fields.forEach { (edit, text) -> edit.setText(text) }

    fun attachPhoto(form: QuoteActivity) {
        form.attachPhotoButton.performClick()
        val picker = shadowOf(form).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)
        // After checking that the button asked for any image through GET_CONTENT, the test hands
        // back a result pointing at PhotoProvider's picture, as a picker would.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://photos/picture")))
    }

    /** Taps [form]'s submit button and gives the message of the alert that the answer brings. */
    fun send(form: QuoteActivity): String? {
        // The dialog shown before the tap is kept so the wait can tell the answer's alert apart
        // from it and from any progress dialog.
        val shown = ShadowDialog.getLatestDialog()
        form.submitButton.performClick()
        waitFor("the answer") { ShadowDialog.getLatestDialog().let { it !== shown && it !is ProgressDialog } }
        return alertMessage()
    }

    /** Submits [form] and gives the fields the server kept, and asserts that a photo it kept as [picturePart] is the picture. */
    fun submit(form: QuoteActivity, picturePart: String): Map<String, String> {
        // A success alert must come first; only then are the stored fields read.
        assertEquals("Solicitação enviada.", send(form))
        val sent = Backend.lastSubmission()
        // The photo part is compared only when present, so a send without a photo passes here and
        // the caller checks its absence.
        sent.resolve(picturePart).takeIf { it.exists() }?.let { assertArrayEquals(picture.readBytes(), it.readBytes()) }
        // Every other stored file becomes a name to content entry, so the photo's file name shows
        // up as a separate entry such as picture.filename.
        return sent.listFiles()!!.filter { it.name != picturePart }.associate { it.name to it.readText() }
    }

    /**
     * Reaches a product's quote form through the first category, taking product n to be at row n-1
     * there.
     */
    fun openProductQuote(productId: Int): QuoteActivity {
        home.recyclerView.row(0).performClick()
        val category = follow(home, CategoryActivity::class.java)
        category.recyclerView.row(productId - 1).performClick()
        val product = follow(category, ProductActivity::class.java)
        product.quoteButton.performClick()
        return follow(product, QuoteActivity::class.java)
    }

    @Test
    fun quoteFromProductIsSentWithPhotoAndReset() {
        val form = openProductQuote(1)
        // Opened for a product, the comments start as a sentence naming it.
        assertEquals("Estou interessado no produto Plataforma Tesoura.", form.commentsEdit.text.toString())
        fill(form.nameEdit to "Ana", form.companyEdit to "Obras SA", form.cnpjEdit to "123", form.emailEdit to "ana@example.com",
                form.areaCodeEdit to "11", form.phoneEdit to "99999999", form.zipCodeEdit to "01000-000")
        // The checked box is sent as confirmation 1, and the product's category name is sent as
        // type.
        form.infoCheck.isChecked = true
        attachPhoto(form)
        val sent = submit(form, "picture")
        assertEquals(mapOf("name" to "Ana", "company" to "Obras SA", "cnpj" to "123", "email" to "ana@example.com",
                "ddd" to "11", "phone" to "99999999", "zipcode" to "01000-000", "type" to "Plataformas Elevatórias",
                "message" to "Estou interessado no produto Plataforma Tesoura.", "confirmation" to "1",
                "picture.filename" to "picture.jpg"), sent)
        // After a successful send the contact fields are empty again while the product comment
        // stays.
        assertEquals("", form.nameEdit.text.toString())
        assertEquals("", form.zipCodeEdit.text.toString())
        assertEquals("Estou interessado no produto Plataforma Tesoura.", form.commentsEdit.text.toString())
        // The photo went with the first quote only.
        fill(form.nameEdit to "Ana", form.emailEdit to "ana@example.com", form.areaCodeEdit to "11", form.phoneEdit to "99999999")
        assertFalse(submit(form, "picture").containsKey("picture.filename"))
    }

    @Test
    fun techSupportRequestIsSentWithPhotoAndReset() {
        // Home's row 2 leads to the category whose first row opens tech support; there row 1 opens
        // product 5 and row 0 the support form.
        home.recyclerView.row(2).performClick()
        val category = follow(home, CategoryActivity::class.java)
        category.recyclerView.row(0).performClick()
        val support = follow(category, TechSupportActivity::class.java)
        support.recyclerView.row(1).performClick()
        assertEquals(5, shadowOf(support).nextStartedActivity.getIntExtra(support.getString(R.string.product_id), 0))
        support.recyclerView.row(0).performClick()
        val form = follow(support, TechSupportQuoteActivity::class.java)
        fill(form.serialNumberEdit to "SN-1", form.addressEdit to "Rua A, 1", form.nameEdit to "Bia",
                form.emailEdit to "bia@example.com", form.areaCodeEdit to "21", form.phoneEdit to "88888888",
                form.commentsEdit to "Não liga")
        attachPhoto(form)
        val sent = submit(form, "imagem")
        // The support form posts under its own field names and sends the photo as imagem.
        assertEquals(mapOf("serie" to "SN-1", "endereco" to "Rua A, 1", "pessoa_contato" to "Bia", "email" to "bia@example.com",
                "ddd" to "21", "telefone" to "88888888", "comentario" to "Não liga", "imagem.filename" to "picture.jpg"), sent)
        // Sent fields are cleared here too, and the second send carries no imagem.filename.
        assertEquals("", form.serialNumberEdit.text.toString())
        assertEquals("", form.nameEdit.text.toString())
        fill(form.serialNumberEdit to "SN-1", form.addressEdit to "Rua A, 1", form.nameEdit to "Bia",
                form.emailEdit to "bia@example.com", form.areaCodeEdit to "21", form.phoneEdit to "88888888")
        assertFalse(submit(form, "imagem").containsKey("imagem.filename"))
    }

    /** [form] validates with every one of [required] filled, and not with any one of them empty. */
    fun assertRequired(form: QuoteActivity, vararg required: EditText) {
        // All listed fields filled must validate; then each one alone is emptied, must fail, and
        // is refilled, so every required field is tested by itself while unlisted fields keep
        // whatever they held.
        required.forEach { fill(it to "x") }
        assertTrue(form.validate())
        required.forEach { edit ->
            fill(edit to "")
            assertFalse(form.validate())
            fill(edit to "x")
        }
    }

    @Test
    fun requiredFieldsOfEachForm() {
        home.quoteButton.performClick()
        val quote = follow(home, QuoteActivity::class.java)
        // The form opened from home requires name, email, area code and phone.
        assertRequired(quote, quote.nameEdit, quote.emailEdit, quote.areaCodeEdit, quote.phoneEdit)
        // A null submissions list counts as 0; the count must be the same after the invalid
        // submit, showing validation stops the send.
        val before = Backend.submissions.list()?.size ?: 0
        fill(quote.nameEdit to "")
        quote.submitButton.performClick()
        assertEquals("Favor preencher os campos obrigatórios", alertMessage())
        assertEquals(before, Backend.submissions.list()?.size ?: 0)

        // The support form also requires serial number and address.
        val support = Robolectric.buildActivity(TechSupportQuoteActivity::class.java).setup().get()
        assertRequired(support, support.serialNumberEdit, support.addressEdit, support.nameEdit,
                support.emailEdit, support.areaCodeEdit, support.phoneEdit)
    }

    @Test
    fun commentsFollowWhatTheFormWasOpenedFor() {
        home.quoteButton.performClick()
        // Opened from home with no product, the comment uses a generic sentence.
        assertEquals("Estou interessado em um dos produtos Exemplo.", follow(home, QuoteActivity::class.java).commentsEdit.text.toString())
        fun listQuote(vararg refs: String) = Robolectric.buildActivity(QuoteActivity::class.java,
                Intent(home, QuoteActivity::class.java).putExtra(home.getString(R.string.product_list), arrayOf(*refs)))
                .setup().get().commentsEdit.text.toString()
        // One reference in product_list gives the singular sentence; two give the plural one with
        // the references joined by a comma.
        assertEquals("Estou interessado no produto GT-0808.", listQuote("GT-0808"))
        assertEquals("Estou interessado nos produtos GT-0808, JL-450.", listQuote("GT-0808", "JL-450"))
    }

    @Test
    fun productQuotePreselectsItsCategory() {
        val form = openProductQuote(1)
        assertEquals(listOf("Plataformas Elevatórias", "Andaimes", "Serviços"),
                (0 until form.equipmentTypeSpinner.count).map { form.equipmentTypeSpinner.getItemAtPosition(it) })
        val scaffold = Robolectric.buildActivity(QuoteActivity::class.java,
                Intent(home, QuoteActivity::class.java).putExtra(home.getString(R.string.product_id), 4)).setup().get()
        // Opened with product_id 4, the form preselects position 1, the second category.
        assertEquals(1, scaffold.equipmentTypeSpinner.selectedItemPosition)
    }

    @Test
    fun failedSendShowsErrorAndKeepsInput() {
        home.quoteButton.performClick()
        val form = follow(home, QuoteActivity::class.java)
        val deadPort = ServerSocket(0).use { it.localPort }
        form.service = provideSyncService(retrofitAt(deadPort))
        fill(form.nameEdit to "Ana", form.emailEdit to "ana@example.com", form.areaCodeEdit to "11", form.phoneEdit to "9")
        // The connection fails, the alert text includes the port number, and the typed name is
        // kept.
        assertTrue(send(form)!!.contains("$deadPort"))
        assertEquals("Ana", form.nameEdit.text.toString())

        // A server that answers with an error status is a failure too, on both forms.
        val refusing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every request gets status 500, with -1 meaning no response body, and the exchange is
        // closed.
        refusing.createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
        refusing.start()
        // Every required field is filled, so only the server's answer can make this send fail.
        val support = Robolectric.buildActivity(TechSupportQuoteActivity::class.java).setup().get()
        fill(support.serialNumberEdit to "SN-1", support.addressEdit to "Rua A, 1", support.nameEdit to "Ana",
                support.emailEdit to "ana@example.com", support.areaCodeEdit to "11", support.phoneEdit to "9")
        // Both forms are pointed at the refusing server, must show the same error alert, and keep
        // the typed name.
        for (sender in listOf(form, support)) {
            sender.service = provideSyncService(retrofitAt(refusing.address.port))
            assertEquals("Erro no envio do formulário", send(sender))
            assertEquals("Ana", sender.nameEdit.text.toString())
        }
        refusing.stop(0)
    }
}
