/*
 * Binds each SessionRow to a row view, reusing or inflating it, and fills in the title, the course
 * and a status chip whose label and tint come from the raw status string.
 */
package ir.dalritra.khodkhan

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class SessionsAdapter(context: Context, private val rows: List<SessionRow>) :
    ArrayAdapter<SessionRow>(context, 0, rows) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled view when the list offers one. Inflating against parent without
        // attaching it keeps the row's layout params, and the list adds the view itself.
        val view =
                convertView ?: LayoutInflater.from(context).inflate(R.layout.item_session_row, parent, false)
        val row = rows[position]
        view.findViewById<TextView>(R.id.rowTitle).text = row.title
        view.findViewById<TextView>(R.id.rowSubtitle).text = row.course

        val statusChip = view.findViewById<TextView>(R.id.rowStatus)
        val (label, color) = statusPresentation(row.status)
        statusChip.text = label
        statusChip.backgroundTintList = ColorStateList.valueOf(color)
        return view
    }

    /**
     * Only the exact strings "Completed" and "Failed" get their own label and color. Any other
     * value, including an empty or unknown status, shows the in-progress label in the muted color.
     */
    private fun statusPresentation(status: String): Pair<String, Int> {
        return when (status) {
            "Completed" -> "تکمیل‌شده" to context.getColor(R.color.success)
            "Failed" -> "ناموفق" to context.getColor(R.color.danger)
            else -> "در حال پردازش" to context.getColor(R.color.text_muted)
        }
    }
}
