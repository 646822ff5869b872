/*
 * Drives the review screen for one paid process against the stub server and checks both its UI and
 * what the server keeps. The test logs in at the table through atTable, opens ReviewActivity with
 * only a "process" extra, waits for the tag grid's adapter, sets four stars, toggles one tag,
 * saves a comment through its dialog and sends. The order matters: the send button is asserted
 * disabled before any rating, and the comment must be saved before sending so that it appears in
 * the server log line checked at the end.
 */
package pt.dorririx.biip.table

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.RatingBar
import android.widget.ToggleButton
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.dorririx.biip.R
import pt.dorririx.biip.Stub
import pt.dorririx.biip.Ui
import pt.dorririx.biip.review.ConfirmationActivity
import pt.dorririx.biip.review.ReviewActivity
import pt.dorririx.biip.table.Paying.anaOnServer
import pt.dorririx.biip.table.Paying.atTable
import pt.dorririx.biip.table.Paying.click
import pt.dorririx.biip.table.Paying.dialog
import pt.dorririx.biip.table.Paying.open

/** Job T15: review of a paid transaction: stars, the tags for that many stars, a comment; rate -> thank-you screen. */
@RunWith(RobolectricTestRunner::class)
class ReviewTest {
    @Before
    fun server() = Stub.start()

    @Test
    fun reviewWithStarsTagsAndComment() {
        atTable()
        val process = "And_seed0001_1714557600000"
        // The same process id must appear in the server log line checked at the end.
        val review = open(ReviewActivity::class.java, Intent().putExtra("process", process))
        val grid = review.findViewById<GridView>(R.id.gridViewRating)
        // The grid's adapter is set later, not on setup, so the test polls for it before reading
        // tags.
        Ui.waitFor { grid.adapter != null }
        assertFalse(review.findViewById<View>(R.id.buttonEnviar).isEnabled)

        // Four stars swaps the grid to the tags for that rating: two in the stub, the first being
        // "Food".
        review.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        assertEquals(2, grid.adapter.count)
        val row = grid.adapter.getView(0, null, grid)
        val tag = row.findViewById<ToggleButton>(R.id.reviewButton)
        assertEquals("Food", tag.textOn.toString())
        tag.performClick()
        // Passing the row as the view to reuse rebinds it to position 1, so the next check, on a
        // fresh view for position 0, proves the tag's checked state is kept per position rather
        // than in the view.
        grid.adapter.getView(1, row, grid)                    // the row recycled for the next tag
        assertTrue(grid.adapter.getView(0, null, grid).findViewById<ToggleButton>(R.id.reviewButton).isChecked)

        click(review, R.id.commentLabel)
        val comment = dialog()
        comment.findViewById<EditText>(R.id.commentText)!!.setText("Muito bom")
        comment.findViewById<View>(R.id.buttonGravar)!!.performClick()
        click(review, R.id.buttonEnviar)
        assertTrue(Ui.next(review) is ConfirmationActivity)

        // Parsing and re-serialising gives compact JSON, so the "rating":4 match does not depend
        // on the spacing of the raw response.
        val tx = JSONObject(anaOnServer()).toString()
        assertTrue(tx, tx.contains("\"rating\":4"))
        assertTrue(File(Stub.dir, "server.log").readText().contains("review 4 stars for $process: Muito bom"))
    }
}
