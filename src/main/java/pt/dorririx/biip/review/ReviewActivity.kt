/*
 * Collects a star rating, optional tags and a free-text comment, and sends them to the server.
 * onCreate wires the views and calls getRatings, which loads the tag lists into a ReviewAdapter
 * and sizes the grid to fit. Each rating change goes through ratingChange, which enables sending
 * and animates the tag panel and the comment link. comment() stores the dialog text in
 * customComment, and sendComments builds a RatingRequest from the rating, the adapter's selected
 * tags, that comment and the "process" extra. showTags is set by the ratings fetch and gates
 * whether the tag panel may appear.
 */
package pt.dorririx.biip.review

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import pt.dorririx.biip.R
import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.api.models.BaseResponse
import pt.dorririx.biip.api.models.EmptyRequest
import pt.dorririx.biip.api.models.rating.RatingRequest
import pt.dorririx.biip.api.models.rating.RatingResponse
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.round
import pt.dorririx.biip.common.toast
import pt.dorririx.biip.extensions.setDebounceClickListener

class ReviewActivity : AppCompatActivity() {

    private var btEnviar: Button? = null
    var ratingLayout: LinearLayout? = null
    /**
     * Set in onCreate from the platform's short animation time in milliseconds; used by every fade
     * and slide here.
     */
    private var shortAnimationDuration = 0
    private var reviewAdapter : ReviewAdapter? = null
    private var commentLabel: TextView? = null
    /**
     * Holds the last text saved from the comment dialog; an empty string is sent if nothing was
     * saved.
     */
    private var customComment = ""
    var labelLike: TextView? = null
    private var ratingBar: RatingBar? = null
    /**
     * Stays false until the ratings fetch succeeds, so the tag panel cannot open before tags
     * exist.
     */
    private var showTags: Boolean = false
    private var progress: ProgressBar? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        ratingBar = findViewById(R.id.ratingBar)

        ratingBar?.setOnRatingBarChangeListener { _, _, _ ->
            ratingChange()
        }

        btEnviar = findViewById(R.id.buttonEnviar)


        findViewById<View>(R.id.button_back).setDebounceClickListener {
            finish()
        }

        commentLabel = findViewById(R.id.commentLabel)
        // ORs the underline flag into the existing paint flags so the other flags are kept.
        commentLabel?.paintFlags = commentLabel?.paintFlags?.or(Paint.UNDERLINE_TEXT_FLAG) ?: 0
        commentLabel?.setDebounceClickListener { comment() }

        shortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime);
        ratingLayout = findViewById(R.id.layoutRatings)

        btEnviar?.setDebounceClickListener { sendComments() }
        labelLike = findViewById(R.id.labelLike)

        progress = findViewById(R.id.progress)
        getRatings()
    }

    private fun getRatings() {

        Utils.showProgress(this)

        val gridView = findViewById<GridView>(R.id.gridViewRating)

        ApiController.getInstance(applicationContext).getRatings(
            EmptyRequest(),
            object :
                ApiController.GenericListener<RatingResponse> {
                override fun onSuccess(response: RatingResponse?) {

                    val list = response?.rate
                    // Set to true even when the response or its list is null.
                    showTags = true

                    // The tag count comes only from the first rating entry's "en" tag list; a null
                    // at any step gives 0.
                    val numberOfTags = list?.firstOrNull()?.tags?.en?.size ?: 0
                    // Rows needed when counting two tags per row, rounded with the round
                    // extension; for example, 4 tags give 2.0, which becomes 2 rows.
                    val lines = (numberOfTags / 2.0).round(0).toInt()
                    // Adapter and layout changes are posted to the main thread whichever thread
                    // the callback runs on.
                    runOnUiThread {

                        reviewAdapter = ReviewAdapter(this@ReviewActivity, list)
                        gridView.adapter = reviewAdapter
                        updateGridViewHeight(lines, gridView)
                        Utils.hideProgress()
                    }
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                    // On failure no message is shown; the tag panel simply never opens.
                    showTags = false
                    Utils.hideProgress()
                }
            })
    }

    /**
     * Waits for the next layout of ratingLayout before sizing, because labelLike's height is only
     * known after layout.
     */
    private fun updateGridViewHeight(lines: Int, gridView: GridView) {
        val layout = ratingLayout ?: return
        val vto: ViewTreeObserver = layout.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (vto.isAlive) {
                    // Removing the listener first makes the resize run only once.
                    vto.removeOnGlobalLayoutListener(this)
                    var gridViewHeight =
                        resources.getDimensionPixelSize(R.dimen.height_review_button) * lines

                    gridView.layoutParams =
                        gridView.layoutParams.apply {
                            height = gridViewHeight
                        }

                    ratingLayout?.layoutParams = ratingLayout?.layoutParams?.apply {
                        val margin = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)
                        // The panel height is the margin plus the grid height plus the measured
                        // labelLike height; with a 16 px margin and a 40 px label, that is 16 +
                        // 144 + 40 = 200 px.
                        height = margin + gridViewHeight + (labelLike?.height ?: 0)
                    }

                }
                else {
                    // the original observer is dead, so detach from the view's current one
                    layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }

        })


    }

    private fun showProgress() {
        // INVISIBLE keeps the button's space in the layout, so the spinner takes its place without
        // the layout shifting.
        btEnviar?.visibility = View.INVISIBLE
        progress?.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progress?.visibility = View.GONE
        btEnviar?.visibility = View.VISIBLE
    }
    private fun sendComments() {
        showProgress()
        val request = RatingRequest()
        // The float rating is truncated, so 3.5 stars are sent as 3, and a missing bar sends 0.
        request.rate = ratingBar?.rating?.toInt() ?: 0
        // Null if the tags never loaded, because no adapter was created.
        request.tags = reviewAdapter?.selectedTags
        request.comentario = customComment

        request.process = intent.getStringExtra("process")


        ApiController.getInstance(applicationContext).rate(request, object: ApiController.GenericListener<BaseResponse> {
            // On success, opens the confirmation screen and closes this one.
            override fun onSuccess(resp: BaseResponse?) {
                val intent = Intent(this@ReviewActivity, ConfirmationActivity::class.java)
                startActivity(intent)
                finish()
            }

            override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                // Brings the send button back so the user can retry.
                hideProgress()
                toast(errorMessage)
            }

        })
    }

    override fun finish() {
        // Every exit through finish cancels outstanding requests on the ApiController instance
        // before the activity closes.
        ApiController.getInstance(applicationContext).cancelAllRequests()
        super.finish()
    }

    /**
     * Runs for any positive rating, not only low ones: it passes the rating to the adapter, picks
     * the title, and slides the panel up 15 dp while fading it in.
     */
    private fun showLowRating() {

        ratingLayout?.alpha = 0f
        reviewAdapter?.setRatingValue(ratingBar?.rating?.toInt() ?: 0)


        // Ratings 1 and 2 get the low-rating title, and 3 or more get the high-rating one.
        if ((ratingBar?.rating?.toInt() ?: 0) < 3) {
            labelLike?.setText(R.string.low_rating_title)
        } else {
            labelLike?.setText(R.string.high_rating_title)
        }


        ratingLayout?.translationY = Utils.dpToPx(this,15).toFloat()
        ratingLayout?.visibility = View.VISIBLE

        // setListener(null) clears the end listener left by hideLowRating on this view's animator;
        // otherwise that listener would hide the panel again when this animation ends.
        ratingLayout
            ?.animate()
            ?.alpha(1f)
            ?.translationY(0f)
            ?.setDuration(shortAnimationDuration.toLong())
            ?.setListener(null)
    }

    /**
     * Fades the panel out while sliding it down 15 dp, then sets it GONE; with withListener true
     * it then reopens the panel for the new rating.
     */
    private fun hideLowRating(withListener : Boolean) {

        ratingLayout
            ?.animate()
            ?.alpha(0f)
            ?.translationY(Utils.dpToPx(this,15).toFloat())
            ?.setDuration(shortAnimationDuration.toLong())
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    ratingLayout?.visibility = View.GONE
                    if (withListener) {
                        showLowRating()
                    }
                }
            })
    }

    private fun showCommentLabel() {

        commentLabel?.alpha = 0f
        commentLabel?.visibility = View.VISIBLE

        // Clears any leftover hide listener so that its end handler does not set the label GONE
        // after this fade-in.
        commentLabel
            ?.animate()
            ?.alpha(1f)
            ?.setDuration(shortAnimationDuration.toLong())
            ?.setListener(null)
    }

    private fun hideCommentLabel() {
        commentLabel
            ?.animate()
            ?.alpha(0f)
            ?.setDuration(shortAnimationDuration.toLong())
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    commentLabel?.visibility = View.GONE
                }
            })
    }

    /**
     * A rating of 0 disables sending and hides the label and panel. A positive rating reopens a
     * visible panel through hideLowRating(true), so the title and adapter pick up the new value,
     * or opens the panel only if showTags is true.
     */
    private fun ratingChange() {
        val rate = ratingBar?.rating?.toInt() ?: 0
        btEnviar?.isEnabled = rate > 0
        if (rate > 0) {
            if (ratingLayout?.visibility == View.VISIBLE) {
                hideLowRating(true)
            } else if (showTags) {
                showLowRating()
            }

            // Fades in only from GONE, so a label that is already showing is not faded in again.
            if (commentLabel?.visibility == View.GONE) {
                showCommentLabel()
            }
        } else {
            hideCommentLabel()
            if (ratingLayout?.visibility == View.VISIBLE) {
                hideLowRating(false)
            }
        }
    }

    /**
     * Opens a dialog whose text field is prefilled with the saved comment. Only the save button
     * writes customComment; closing with the neutral button drops any edits.
     */
    private fun comment() {
        val builder = AlertDialog.Builder(this, R.style.Biip_Dialog)
        val view = TextView(this)
        view.setTextAppearance(R.style.Biip_Dialog_Title)
        view.setText(R.string.escreva_comentario)
        val padding = Utils.dpToPx(this, 20)

        view.setPadding(padding, padding, padding, 0)

        val dialog = builder
            .setView(R.layout.comment_view)
            .setNeutralButton(R.string.fechar) { dialog, _ -> dialog.dismiss() }
            .setCustomTitle(view)
            .create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // getButton returns the button only after show(), so these steps must come after it.
        dialog.show()
        val neutralBtn = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
        val parameter = neutralBtn.layoutParams as LinearLayout.LayoutParams
        // Stretches the neutral close button across the full width of the dialog's button bar.
        parameter.width = LinearLayout.LayoutParams.MATCH_PARENT
        neutralBtn.layoutParams = parameter

        val text = dialog.findViewById<EditText?>(R.id.commentText)
        text?.setText(customComment)

        dialog.findViewById<Button?>(R.id.buttonGravar)?.setDebounceClickListener {
            customComment = text?.text?.toString() ?: ""
            dialog.dismiss()
        }
    }
}
