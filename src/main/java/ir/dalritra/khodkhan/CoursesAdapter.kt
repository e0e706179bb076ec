/*
 * Shows each CourseRow in a list by writing its title and professor name into an item_course_row
 * view.
 */
package ir.dalritra.khodkhan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

internal class CoursesAdapter(context: Context, private val rows: List<CourseRow>) :
    ArrayAdapter<CourseRow>(context, 0, rows) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The list may pass back an old row's view in convertView, so both text fields are set on
        // every call to replace that row's text.
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.item_course_row, parent, false)
        val row = rows[position]
        view.findViewById<TextView>(R.id.rowTitle).text = row.title
        view.findViewById<TextView>(R.id.rowSubtitle).text = row.professorName
        return view
    }
}
