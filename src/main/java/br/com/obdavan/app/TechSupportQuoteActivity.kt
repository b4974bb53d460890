/*
 * Tech-support version of the quote form. It reuses the base QuoteActivity's name, email, phone,
 * comments and photo state, its service and its send flow, and adds serial number and address
 * inputs. submit checks the required fields, turns each field into a multipart/form-data part plus
 * an optional photo part, and hands the resulting call to send. If the check fails it shows an
 * alert instead. After a successful send, resetForm also clears the two extra fields.
 */
package br.com.obdavan.app

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class TechSupportQuoteActivity : QuoteActivity() {

    @BindView(R.id.serial_number_edit) lateinit var serialNumberEdit: EditText
    @BindView(R.id.address_edit) lateinit var addressEdit: EditText

    /**
     * Layout this screen gives the base class through the overridden property.
     */
    override val contentViewId = R.layout.activity_tech_support_quote

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = "Solicitar Assistência"
    }

    /**
     * Empty overrides, so these base hooks do nothing on this screen.
     */
    override fun updateCategories() {}

    override fun updateComments() {}

    // `resetForm` is called upon successfully sending the form data
    // We override the base class method to also clear this form's own fields
    override fun resetForm() {
        super.resetForm()

        serialNumberEdit.setText("", TextView.BufferType.EDITABLE)
        addressEdit.setText("", TextView.BufferType.EDITABLE)
    }

    override fun submit() {
        if (validate()) {
            val multipartType = MediaType.parse("multipart/form-data")

            val picture = attachedPhotoInputStream
            // Stays null when no photo is attached, and is passed as null to the service call.
            var picturePart: MultipartBody.Part? = null

            if (picture != null) {
                // The whole photo is read into memory, and it is always named picture.jpg whatever
                // its format. The stream is then closed and the attachment cleared.
                val data = picture.use { it.readBytes() }
                attachedPhotoInputStream = null
                val fileBody = RequestBody.create(multipartType, data)
                picturePart = MultipartBody.Part.createFormData("imagem", "picture.jpg", fileBody)
            }

            // Every text field travels as its own part, all with the same multipart media type.
            val name = RequestBody.create(multipartType, nameEdit.text.toString())
            val serialNumber = RequestBody.create(multipartType, serialNumberEdit.text.toString())
            val email = RequestBody.create(multipartType, emailEdit.text.toString())
            val address = RequestBody.create(multipartType, addressEdit.text.toString())
            val areaCode = RequestBody.create(multipartType, areaCodeEdit.text.toString())
            val phone = RequestBody.create(multipartType, phoneEdit.text.toString())
            val comments = RequestBody.create(multipartType, commentsEdit.text.toString())

            // Every argument except the photo has the same RequestBody type, so swapping two would
            // still compile. The order must match the service method's parameters.
            val call = service.sendTechSupportQuote(
                    serialNumber,
                    address,
                    name,
                    email,
                    areaCode,
                    phone,
                    comments,
                    picturePart)

            send(call)
        } else {
            showAlert("Erro", "Favor preencher os campos obrigatórios")
        }
    }

    /**
     * Comments are optional. The check only tests for emptiness, so a field holding a single space
     * counts as filled.
     */
    override fun validate(): Boolean {
        return serialNumberEdit.text.isNotEmpty()
        && addressEdit.text.isNotEmpty()
        && nameEdit.text.isNotEmpty()
        && emailEdit.text.isNotEmpty()
        && areaCodeEdit.text.isNotEmpty()
        && phoneEdit.text.isNotEmpty()
    }
}
