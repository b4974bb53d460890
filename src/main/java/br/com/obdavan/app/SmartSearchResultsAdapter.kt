/*
 * Shows search results as a list with one summary header row at position 0, followed by one row
 * per pattern. onCreateViewHolder builds a holder for the view type of a position.
 * onBindViewHolder chooses what to fill by the holder's class, and for pattern rows it shifts the
 * position back by one to index into results. Each text line is a bold label followed by a plain
 * value, and images load through the Picasso instance passed in.
 */
package br.com.obdavan.app

import android.graphics.Typeface
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import br.com.obdavan.app.data.SmartSearchPattern

import com.squareup.picasso.Picasso

class SmartSearchResultsAdapter(val picasso: Picasso) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class ItemType {
        Header,
        Result
    }

    /**
     * The whole list is replaced at once. The header count and the number of rows both read it
     * when binding.
     */
    var results: List<SmartSearchPattern> = emptyList()

    /**
     * The extra item is the header, so an empty list still shows one row: the header with a count
     * of 0.
     */
    override fun getItemCount(): Int{
        return results.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0 -> ItemType.Header.ordinal
            else -> ItemType.Result.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when(holder) {
            is SmartSearchHeaderViewHolder -> {
                // Only a count of exactly 1 keeps the singular form. Counts of 0 and 2 both give
                // "produtos", as in "Resultado: foram encontrados 2 produtos."
                val pluralizedProducts = "produto" + if(results.size == 1) "" else "s"
                formatText(holder.textView, "Resultado: ", "foram encontrados ${results.size} $pluralizedProducts.")
            }
            is SmartSearchResultViewHolder -> {
                // Position 1 maps to results[0], which undoes the header offset.
                val pattern = results[position - 1]

                val imageUri = Uri.parse("${MillsApp.smartSearchBaseUrl}/files/patterns/images/${pattern.image}")
                picasso.load(imageUri)
                        .fit()
                        .centerCrop()
                        .into(holder.imageView)

                holder.productModelTextView.text = pattern.model

                formatText(holder.productReferenceTextView, "Referência: ", pattern.reference)
                // Optional fields that are null show "N/A" instead of an empty value.
                formatText(holder.productManufacturerTextView, "Fabricante: ", pattern.manufacturer ?: "N/A")
                formatText(holder.heightTextView, "Altura máxima (m): ", pattern.maxHeight.toString())
                formatText(holder.horizontalRangeTextView, "Alcance horizontal (m): ", pattern.horizontalReach ?: "N/A")
                formatText(holder.dimensionsTextView, "Dimensões (m): ", pattern.dimensions ?: "N/A")
                formatText(holder.weightTextView, "Peso (kg): ", pattern.weight ?: "N/A")
                formatText(holder.cargoCapacityTextView, "Capacidade de carga (kg): ", pattern.cargoCapacity ?: "N/A")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == ItemType.Header.ordinal -> {
                val view = LayoutInflater.from(parent?.context)
                        .inflate(R.layout.list_item_smart_search_header, parent, false)
                SmartSearchHeaderViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent?.context)
                        .inflate(R.layout.list_item_smart_search, parent, false)
                SmartSearchResultViewHolder(view)
            }
        }
    }

    fun formatText(textView: TextView, boldText: String, normalText: String) {
        val concatenated = boldText + normalText
        val ssb = SpannableStringBuilder(concatenated)
        // The bold span covers only the label, from index 0 up to its length. Exclusive bounds
        // keep text inserted at either edge unstyled. For example, "Peso (kg): " with "12" makes
        // characters 0 to 10 bold and leaves "12" plain.
        ssb.setSpan(StyleSpan(Typeface.BOLD), 0, boldText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = ssb
    }
}
