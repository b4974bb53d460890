/*
 * Shows a quote request form, fills it in from intent extras and cached catalog data, and posts it
 * as a multipart request through the app's sync service. onCreate inflates the layout, binds the
 * views, takes the service, then fills in the title, comment text and category spinner. A photo
 * picked through the system content picker is held as an open stream until submit reads it into
 * the upload. submit checks the required fields, builds one part per field, and hands the call to
 * send, which shows progress and resets the form on success. Open members let subclasses swap the
 * layout, prefill, reset, validation and submission.
 */
package br.com.obdavan.app

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.annotation.Nullable
import android.support.v7.app.AlertDialog
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.data.SyncService
import butterknife.BindView
import butterknife.ButterKnife
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Open so variant forms can reuse the flow with their own layout and rules.
 */
open class QuoteActivity : BaseNavigationActivity() {

    // region views
    @BindView(R.id.name_edit)
    lateinit var nameEdit: EditText

    /**
     * Marked nullable because some layouts lack this view, in which case ButterKnife leaves the
     * lateinit property unset and reading it throws.
     */
    @Nullable
    @BindView(R.id.company_edit)
    lateinit var companyEdit: EditText

    @Nullable
    @BindView(R.id.cnpj_edit)
    lateinit var cnpjEdit: EditText

    @BindView(R.id.email_edit)
    lateinit var emailEdit: EditText

    @BindView(R.id.area_code_edit)
    lateinit var areaCodeEdit: EditText

    @BindView(R.id.phone_edit)
    lateinit var phoneEdit: EditText

    @Nullable
    @BindView(R.id.zip_code_edit)
    lateinit var zipCodeEdit: EditText

    @BindView(R.id.comments_edit)
    lateinit var commentsEdit: EditText

    @Nullable
    @BindView(R.id.equipment_type_spinner)
    lateinit var equipmentTypeSpinner: Spinner

    @BindView(R.id.attach_photo)
    lateinit var attachPhotoButton: Button

    @Nullable
    @BindView(R.id.info_check)
    lateinit var infoCheck: CheckBox

    @BindView(R.id.submit)
    lateinit var submitButton: Button
    // endregion

    val pickPhotoForAttaching = 9999
    /**
     * Replaced on each accepted pick and used as the media type of the uploaded picture part.
     */
    var attachedPhotoType: String = ""
    var attachedPhotoInputStream : InputStream? = null

    /**
     * Read in onCreate before binding, so an override decides which views exist.
     */
    open val contentViewId = R.layout.activity_quote

    /**
     * Set in onCreate; submit and send depend on it.
     */
    lateinit var service: SyncService
    override var shouldUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bind, and bind must run before the update calls below,
        // because they write to bound views.
        setContentView(contentViewId)
        ButterKnife.bind(this)
        service = MillsApp.syncService
        updateComments()
        updateCategories()
        attachPhotoButton.setOnClickListener { pickImage() }
        submitButton.setOnClickListener { submit() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == pickPhotoForAttaching && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                showAlert("Erro", "Não foi possível anexar a foto selecionada.")
            } else {
                // The stream is opened now but only read on submit, so one picked photo is kept at
                // a time and a later pick closes and replaces it. A cancelled pick never reaches
                // this branch, so any earlier attachment stays.
                attachedPhotoInputStream?.close()
                attachedPhotoInputStream = contentResolver.openInputStream(data.data)
                attachedPhotoType = contentResolver.getType(data.data)
                Timber.d("Photo load: %s", attachedPhotoType)
            }
        }
    }

    fun pickImage() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, pickPhotoForAttaching)
    }

    open fun updateCategories() {
        // The adapter is built from the cached categories in the same order, so spinner positions
        // equal indices in CacheManager.categories.
        val categories = CacheManager.categories.map { it.name }
        val adapter = ArrayAdapter(this, R.layout.spinner_item, categories)
        equipmentTypeSpinner.adapter = adapter
        adapter.notifyDataSetChanged()

        // A missing extra yields -1; if no cached product matches, the spinner keeps its default
        // selection.
        val productId = intent.getIntExtra(getString(R.string.product_id), -1)
        val product = CacheManager.products.find { it.id == productId }

        if (product != null) {
            // indexOfFirst gives -1 when no category has the product's categoryId.
            val index = CacheManager.categories.indexOfFirst { it.id == product.categoryId }
            equipmentTypeSpinner.setSelection(index)
        }
    }

    /**
     * A single product id takes priority over a product list, and the generic text is the last
     * fallback. Example: a list of ["A", "B"] gives "Estou interessado nos produtos A, B.", while
     * ["A"] gives "Estou interessado no produto A.".
     */
    open fun updateComments() {
        val productList = intent.getStringArrayExtra(getString(R.string.product_list))
        val productId = intent.getIntExtra(getString(R.string.product_id), -1)
        val product = CacheManager.products.find { it.id == productId }

        if (product != null) {
            title = product.name
            commentsEdit.setText("Estou interessado no produto ${product.name}.", TextView.BufferType.EDITABLE)
        } else if (productList != null) {
            title = "Solicitar Cotação"
            val s = if (productList.size == 1) "no produto" else "nos produtos"
            commentsEdit.setText("Estou interessado ${s} ${productList.joinToString(", ")}.", TextView.BufferType.EDITABLE)
        } else {
            title = "Solicitar Cotação"
            commentsEdit.setText("Estou interessado em um dos produtos Exemplo.", TextView.BufferType.EDITABLE)
        }
    }

    open fun resetForm() {
        nameEdit.setText("", TextView.BufferType.EDITABLE)
        // Forms without the optional views (TechSupportQuoteActivity) leave these unbound.
        if (::companyEdit.isInitialized) companyEdit.setText("", TextView.BufferType.EDITABLE)
        if (::cnpjEdit.isInitialized) cnpjEdit.setText("", TextView.BufferType.EDITABLE)
        emailEdit.setText("", TextView.BufferType.EDITABLE)
        areaCodeEdit.setText("", TextView.BufferType.EDITABLE)
        phoneEdit.setText("", TextView.BufferType.EDITABLE)
        if (::zipCodeEdit.isInitialized) zipCodeEdit.setText("", TextView.BufferType.EDITABLE)
        // Rebuilding rather than clearing restores the prefilled comment and category taken from
        // the intent.
        updateComments()
        updateCategories()
    }

    open fun submit() {
        if (validate()) {
            // Every text field is sent as its own form-data part with this media type.
            val mediaType = MediaType.parse("multipart/form-data")

            // filePart stays null when no photo was picked. readBytes loads the whole image into
            // memory; the stream is then closed and the attachment cleared, so it is sent once.
            val filePart = this.attachedPhotoInputStream?.let {
                val fileContent = it.use { it.readBytes() }
                attachedPhotoInputStream = null
                val fileRequestBody = RequestBody.create(
                        MediaType.parse(attachedPhotoType), fileContent)
                MultipartBody.Part.createFormData("picture", "picture.jpg", fileRequestBody)
            }

            val name = RequestBody.create(mediaType, nameEdit.text.toString())
            val company = RequestBody.create(mediaType, companyEdit.text.toString())
            val cnpj = RequestBody.create(mediaType, cnpjEdit.text.toString())
            val email = RequestBody.create(mediaType, emailEdit.text.toString())
            val areaCode = RequestBody.create(mediaType, areaCodeEdit.text.toString())
            val phone = RequestBody.create(mediaType, phoneEdit.text.toString())
            val zipCode = RequestBody.create(mediaType, zipCodeEdit.text.toString())
            val comments = RequestBody.create(mediaType, commentsEdit.text.toString())
            val equipmentType = RequestBody.create(mediaType, equipmentTypeSpinner.selectedItem.toString())
            // The checkbox is sent as the text "1" when checked and "0" otherwise.
            val infoCheck = RequestBody.create(mediaType, if (infoCheck.isChecked) "1" else "0")

            // Arguments are positional, so their order must match sendQuote's parameter list; note
            // comments come after equipmentType here.
            val call = service.sendQuote(
                name, company, cnpj, email, 
                areaCode, phone, zipCode,
                equipmentType, comments,
                infoCheck, filePart)

            send(call)
        } else {
            showAlert("Erro", "Favor preencher os campos obrigatórios")
        }
    }

    /**
     * Sends a built form. A failure or an error status shows an alert and keeps the input; success
     * resets the form.
     */
    fun send(call: Call<ResponseBody>) {
        // The indeterminate dialog stays up until one of the callbacks dismisses it; each callback
        // path dismisses it before any alert.
        val progressDialog = ProgressDialog.show(this@QuoteActivity, "", "Carregando...", true)

        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // touch dialogs and views directly.
        call.enqueue(object: Callback<ResponseBody>{
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressDialog.dismiss()
                // Any non-2xx status lands here, and the typed input is left in place so the user
                // can retry.
                if (!response.isSuccessful) {
                    showAlert("Erro", "Erro no envio do formulário")
                    return
                }
                Timber.d("Upload successful")
                showAlert("Sucesso", "Solicitação enviada.")
                resetForm()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressDialog.dismiss()
                Timber.e("Upload error: %s", t.message)
                // Falls back to the generic message when the throwable carries none.
                showAlert("Erro", t.message ?: "Erro no envio do formulário")
            }
        })
    }

    /**
     * Only non-empty length is checked, so whitespace passes; company, CNPJ, zip code and comments
     * are not required. selectedItem is null when the category list is empty, which blocks
     * submission.
     */
    open fun validate(): Boolean {
        return (nameEdit.text.length > 0
            && emailEdit.text.length > 0
            && phoneEdit.text.length > 0
            && areaCodeEdit.text.length > 0
            && equipmentTypeSpinner.selectedItem != null)
    }

    fun showAlert(title: String, message: String) {
        // The OK button's listener does nothing, so tapping it just closes the dialog.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> }
            .show()
    }

}
