/*
 * Keeps a growing list of grade and units field pairs and recomputes the average after every edit.
 * Each field's own watcher calls update(), which rescans every row, so adding a row needs no
 * separate refresh and rows are never removed.
 */
package ir.dalritra.khodkhan

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import ir.dalritra.khodkhan.databinding.ActivityGpaCalculatorBinding

/**
 * Rows of grade (0 to 20) and units; the result is the units-weighted average of the rows whose
 * two fields are both valid.
 */
class GpaCalculatorActivity : BaseActivity() {

    private lateinit var binding: ActivityGpaCalculatorBinding
    /**
     * Grade and units fields in the order their rows were added; update() reads each pair on every
     * change.
     */
    private val rows = mutableListOf<Pair<EditText, EditText>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGpaCalculatorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.buttonAddRow.setOnClickListener { addRow() }
        // The first row exists before update() runs, so the result line starts as the dash text
        // rather than blank.
        addRow()
        update()
    }

    private fun addRow() {
        val grade = field("نمره (۰ تا ۲۰)")
        val units = field("واحد")
        binding.containerRows.addView(LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            // Width 0 with weight 1 splits the row evenly between the two fields; -2 is
            // wrap_content height.
            addView(grade, LinearLayout.LayoutParams(0, -2, 1f))
            addView(units, LinearLayout.LayoutParams(0, -2, 1f))
        })
        rows.add(grade to units)
    }

    private fun field(hint: String) = EditText(this).apply {
        this.hint = hint
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = update()
        })
    }

    private fun update() {
        // Unparsable text, a grade outside 0 to 20, or units of zero or less drops that whole row.
        // Example: rows (18, 3) and (15, 2) give (54 + 30) / 5 = 16.80 over 5 units.
        val filled = rows.mapNotNull { (gradeField, unitsField) ->
            val grade = gradeField.text.toString().toDoubleOrNull()?.takeIf { it in 0.0..20.0 }
            val units = unitsField.text.toString().toDoubleOrNull()?.takeIf { it > 0 }
            if (grade == null || units == null) null else grade to units
        }
        // Every kept row has units above zero, so this total is positive whenever filled is
        // non-empty and the average never divides by zero.
        val totalUnits = filled.sumOf { it.second }
        binding.textGpaResult.text = if (filled.isEmpty()) "معدل: -"
        else "معدل: ${"%.2f".format(filled.sumOf { it.first * it.second } / totalUnits)} (${"%.0f".format(totalUnits)} واحد)"
    }
}
