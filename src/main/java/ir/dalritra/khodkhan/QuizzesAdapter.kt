package ir.dalritra.khodkhan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Like CoursesAdapter: binds from the rows list passed in, one item_quiz_row per quiz.
 */
internal class QuizzesAdapter(context: Context, private val rows: List<QuizRow>) :
    ArrayAdapter<QuizRow>(context, 0, rows) {
    /**
     * A recycled row gets both texts set again, so it never shows an earlier quiz.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.item_quiz_row, parent, false)
        // rows is the same list handed to ArrayAdapter, so positions match.
        val row = rows[position]
        view.findViewById<TextView>(R.id.rowTitle).text = row.title
        view.findViewById<TextView>(R.id.rowSubtitle).text = row.subtitle
        return view
    }
}
