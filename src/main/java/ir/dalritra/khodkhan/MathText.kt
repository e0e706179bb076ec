package ir.dalritra.khodkhan

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import io.noties.markwon.Markwon
import io.noties.markwon.ext.latex.JLatexMathPlugin
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin

/**
 * A body TextView of [sizeSp] whose $$...$$ formulas are rendered as LaTeX; text without a
 * formula is shown as it is.
 */
fun buildMathAwareTextView(context: Context, text: String?, sizeSp: Float): TextView {
    val view = TextView(context).apply {
        setTextAppearance(R.style.TextAppearance_Khodkhan_Body)
        textSize = sizeSp
    }
    val body = text.orEmpty()
    if (!body.contains("$$")) {
        view.text = body
        return view
    }
    val formulaPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, sizeSp, context.resources.displayMetrics
    )
    Markwon.builder(context)
        .usePlugin(MarkwonInlineParserPlugin.create())
        .usePlugin(JLatexMathPlugin.create(formulaPx) { it.inlinesEnabled(true) })
        .build()
        .setMarkdown(view, body)
    return view
}
