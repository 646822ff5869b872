/*
 * Opens a PDF link in another app when one can take it, and otherwise shows a copy saved in the
 * app's external Downloads folder. If no readable copy exists there, it first downloads one
 * through the system download manager. openPdfFromUrl picks the path. downloadPDFAndShow enqueues
 * the download and registers a receiver that passes the finished file to showPdf. showPdf wraps a
 * local file in a FileProvider content URI with a read grant and offers a chooser, falling back to
 * Google Drive when no viewer matches; launch failures become an error message.
 */
package pt.dorririx.biip.common

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import java.io.File
import pt.dorririx.biip.R

object PDFTools {

    private const val GOOGLE_DRIVE_PACKAGE_NAME = "com.google.android.apps.docs"
    const val PDF_MIME_TYPE = "application/pdf"

    /**
     * Queries for apps that can view the link itself with the PDF MIME type; fileName is only used
     * for the local copy when no such app exists.
     */
    fun openPdfFromUrl(context: FragmentActivity, pdfLink: String, fileName: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(pdfLink.toUri(), PDF_MIME_TYPE)
        }
        val supportedApps = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (supportedApps.isEmpty()) { //If there are no apps to handle the PDF

            // Uses the same folder and name that downloadPDFAndShow writes to, so a file saved by
            // an earlier download is reused instead of being fetched again.
            val dest = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
            if (dest.exists() && dest.canRead()){ //If the file already exists locally
                showPdf(context, dest)

            } else { //If it does not exists locally
                downloadPDFAndShow(context, pdfLink.toUri(), fileName)
            }
        } else { //If there are apps to handle PDF's
            val chooser = Intent.createChooser(intent, context.getString(R.string.open_pdf_with))
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(chooser)
        }
    }

    private fun downloadPDFAndShow(activity: FragmentActivity, url:Uri, filename:String) {
        // Returns without downloading or showing any message if the service is not a
        // DownloadManager.
        val downloadManager = activity.getSystemService(FragmentActivity.DOWNLOAD_SERVICE) as? DownloadManager ?: return
        val request = DownloadManager.Request(url).apply {
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            setAllowedOverRoaming(true)
            setAllowedOverMetered(true)
            setRequiresCharging(false)
            setRequiresDeviceIdle(false)
            setTitle(filename)
            setDescription(activity.getString(R.string.download_of_invoice))
            // setVisibleInDownloadsUi is deprecated from Android Q onward, so it is only applied
            // on older releases.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                setVisibleInDownloadsUi(true)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS + "/", filename)
        }

        val enqueueID: Long = downloadManager.enqueue(request)

        Logger.w("Downloading $filename at $url with reqID: $enqueueID")

            // The receiver unregisters itself on the first completion broadcast it gets, then
            // queries the download whose id that broadcast carries. On success it turns the local
            // URI into a File and shows it; otherwise it shows an error. If the query returns no
            // row, nothing is shown.
            activity.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                context.unregisterReceiver(this)
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

                val query: Cursor = downloadManager.query(DownloadManager.Query().setFilterById(id))
                if (query.moveToFirst()) {
                    val columnIndex: Int = query.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                    if (DownloadManager.STATUS_SUCCESSFUL == query.getInt(columnIndex)) {

                        val uriString:String =
                            query.getString(query.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                        val local = uriString.toUri()

                        showPdf(activity, local.toFile())
                    } else {
                        Utils.showMessage(activity, R.string.error, activity.getString(R.string.error_download_invoice))
                    }
                }
                query.close()
            }
        }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    fun showPdf(context: FragmentActivity, file: File) {

        val intent = Intent(Intent.ACTION_VIEW)
        // The authority must match a FileProvider declared for the app, and the file must lie in
        // one of its configured paths, or getUriForFile throws; this call sits outside the try
        // blocks below.
        val contentUri = FileProvider.getUriForFile(context, "pt.dorririx.biip", file)
        Logger.w("Local pdf file URI: $contentUri")

        intent.setDataAndType(contentUri, PDF_MIME_TYPE)
        // Lets the viewer read the content URI without holding any storage permission of its own.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        val resInfoList: List<ResolveInfo> = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

        // With no matching viewer, Drive is tried directly; if it is not installed, startActivity
        // throws and the user is told to look in Downloads.
        if (resInfoList.isEmpty()) {
            try {
                openPDFWithGoogleDrive(context, contentUri)
            } catch (t:Exception) {
                Utils.showMessage(context, R.string.error, context.getString(R.string.error_opening_pdf_goto_downloads))
            }
        } else {
            try {
                val chooser = Intent.createChooser(intent, context.getString(R.string.open_pdf_with))
                // Added, not set, so the read grant the chooser copied from intent stays.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(chooser)
            } catch (t:Exception) {
                Utils.showMessage(context, R.string.error, context.getString(R.string.error_opening_pdf_goto_downloads))
            }
        }
    }

    /**
     * Targets one package explicitly, so it skips the chooser and throws ActivityNotFoundException
     * when that app cannot handle the intent.
     */
    private fun openPDFWithGoogleDrive(context: Context, pdfUri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(pdfUri, PDF_MIME_TYPE)
        intent.setPackage(GOOGLE_DRIVE_PACKAGE_NAME)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }


}
