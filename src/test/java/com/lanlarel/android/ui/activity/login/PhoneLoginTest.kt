/*
 * Drives the phone login flow under Robolectric against a stub server. Each test grants the
 * phone-state permission, starts LoginActivity, taps its phone button and opens the
 * PhoneLoginActivity it started. It then walks the controllers that activity stacks up by filling
 * their fields and pressing the step bar's Next button. Every interaction follows one rhythm:
 * tick() before and after a click so the app's time locks lapse and posted work runs, and waitFor
 * polls for anything that depends on a server reply. The tests cover the country picker and number
 * mask, sign-in of a known number, the four sign-up steps with photo pick, crop, reorder and
 * removal, the name and age limits, and refusals from the server.
 */
package com.lanlarel.android.ui.activity.login

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.AppTestBase
import com.lanlarel.android.R
import com.lanlarel.android.adapters.ProfileAvatarsAdapter
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.ui.controller.login.ConfirmSmsCodeController
import com.lanlarel.android.ui.controller.login.CountryPickerDialogController
import com.lanlarel.android.ui.controller.login.PhoneLoginController
import com.lanlarel.android.ui.controller.login.signup.EnterBirthdayController
import com.lanlarel.android.ui.controller.login.signup.EnterGenderController
import com.lanlarel.android.ui.controller.login.signup.EnterNameController
import com.lanlarel.android.ui.controller.login.signup.EnterPhotosController
import com.lanlarel.android.views.CrslStepBar
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubClient
import java.io.File
import java.time.Duration
import java.time.LocalDate

class PhoneLoginTest : AppTestBase() {
    /**
     * Read through a getter on each access rather than stored once, so it always asks Robolectric
     * for the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Moves the clock past the click and push locks and runs the main looper. */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /**
     * Grants READ_PHONE_STATE before anything starts, then opens the phone screen from the intent
     * the login button fired. It returns only once the country code field has text, which marks
     * the screen as ready for the later steps.
     */
    private fun openPhoneScreen(): PhoneLoginActivity {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val login = startApp(LoginActivity::class.java)
        // Lets the login screen's start-up work run and the click lock lapse, so the tap below
        // lands outside it.
        tick()
        login.findViewById<Button>(R.id.btnLoginPhone).performClick()
        // nextStartedActivity hands out each started intent once, so reading it again would return
        // the next intent, not this one.
        val activity = open(PhoneLoginActivity::class.java, shadowOf(login).nextStartedActivity)
        // The country code is filled in after start-up rather than at once, so its being non-empty
        // is the sign the screen is ready.
        waitFor("country") { activity.findViewById<TextView>(R.id.etCountryCode).text.isNotEmpty() }
        return activity
    }

    /**
     * The step bar's fourth child is taken as the Next button; the cast fails if the bar's child
     * order changes.
     */
    private fun PhoneLoginActivity.next() = (findViewById<CrslStepBar>(R.id.stepBar).getChildAt(3) as Button)
    private fun PhoneLoginActivity.top() = getTopController()
    /**
     * The tick before makes the click count past the click lock; the tick after lets the next
     * controller be pushed before the caller reads top().
     */
    private fun PhoneLoginActivity.clickNext() { tick(); next().performClick(); tick() }
    /** Each step is pushed over the last one, which stays in place under it. */
    private fun PhoneLoginActivity.topHidesTheStepBelow() = assertEquals(PixelFormat.OPAQUE, top().view!!.background?.opacity)
    /**
     * Reads the message of the newest dialog, which must be an AlertDialog with a message view, or
     * the cast or the !! fails.
     */
    private fun alertText() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Phone step with the default country (+7): types the rest of [phone] and goes on to the code step. */
    private fun toCodeStep(phone: String): PhoneLoginActivity {
        val activity = openPhoneScreen()
        // The leading digit is dropped because the default +7 supplies it: for example
        // "79991234567" leaves "9991234567" in the local field.
        activity.findViewById<EditText>(R.id.etPhoneNumber).setText(phone.drop(1))
        activity.clickNext()
        // The code step appears only after the server has answered the request for a code, so it
        // is polled for rather than checked at once.
        waitFor("code step") { activity.top() is ConfirmSmsCodeController }
        return activity
    }

    private fun PhoneLoginActivity.enterCode(code: String) {
        // Types into whatever controller is on top, so it must be called while the code step is
        // showing.
        top().view!!.findViewById<EditText>(R.id.etSmsCode).setText(code)
        clickNext()
    }

    @Test
    fun phoneSignInPicksCountryMasksNumberAndSendsAuthPhone() {
        val tm = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // A SIM country of "us" must make +1 the default; the check uses endsWith so any text the
        // field shows ahead of the code does not matter.
        shadowOf(tm).setSimCountryIso("us")
        val activity = openPhoneScreen()
        val country = activity.findViewById<TextView>(R.id.etCountryCode)
        assertTrue(country.text.toString(), country.text.endsWith("+1"))

        // the picker: search by name, pick Russia
        tick()
        // Ticked first so the tap falls outside the click lock; the picker is then the top
        // controller.
        country.performClick()
        tick()
        val picker = activity.top() as CountryPickerDialogController
        // The search "russ" must narrow the list to exactly one row, which is then tapped.
        picker.view!!.findViewById<EditText>(R.id.etSearchCode).setText("russ")
        tick()
        val rows = picker.view!!.findViewById<RecyclerView>(R.id.rvCountries)
        assertEquals(1, rows.adapter!!.itemCount)
        // The row's view holder exists only once the list has been laid out, which the tick after
        // the search provides.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        tick()
        assertTrue(country.text.toString(), country.text.endsWith("+7"))

        val number = activity.findViewById<EditText>(R.id.etPhoneNumber)
        // Nine digits are grouped 3-3-2-1 as "999 123 45 6" and Next stays off; the tenth digit
        // gives "999 123 45 67" and turns Next on.
        number.setText("999123456")
        tick()
        assertEquals("999 123 45 6", number.text.toString())
        assertFalse(activity.next().isEnabled)
        number.setText("9991234567")
        tick()
        assertEquals("999 123 45 67", number.text.toString())
        assertTrue(activity.next().isEnabled)

        activity.clickNext()
        waitFor("code step") { activity.top() is ConfirmSmsCodeController }
        // The stub server keys the code by the full number, so finding it under "79991234567"
        // shows the request joined the +7 country code to the ten local digits.
        assertNotNull(server.smsCode("79991234567"))
    }

    @Test
    fun existingUserConfirmsCodeAndMainOpens() {
        val phone = phone()
        // The number is registered through a separate client before the app runs, so confirming
        // the code leads straight to main instead of into the sign-up steps.
        StubClient(server).signUp(phone, "Ann", "1995-05-05", 2).close()
        val activity = toCodeStep(phone)
        activity.enterCode(server.smsCode(phone))
        // Success shows as the activity finishing; the intent it started is then checked for
        // MainActivity and the ".isFromLogin" flag.
        waitFor("main") { activity.isFinishing }
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra(".isFromLogin", false))
        // The account the app saved must carry the name given at registration.
        assertEquals("Ann", CrslAccountManager.get().name)
    }

    @Test
    fun newUserSignsUpWithNameBirthdayGenderAndPhotos() {
        val phone = phone()
        val activity = toCodeStep(phone)
        // opacity is read through a safe call, so a step with no background gives null and fails
        // the OPAQUE check.
        activity.topHidesTheStepBelow()
        activity.enterCode(server.smsCode(phone))
        waitFor("name step") { activity.top() is EnterNameController }
        activity.topHidesTheStepBelow()

        activity.top().view!!.findViewById<EditText>(R.id.etName).setText("Max")
        activity.clickNext()
        assertTrue(activity.top() is EnterBirthdayController)
        activity.topHidesTheStepBelow()
        // Thirty years back lies well inside the range the age-limit test probes, so this step
        // must accept it.
        pickBirthday(activity, LocalDate.now().minusYears(30))
        activity.clickNext()
        assertTrue(activity.top() is EnterGenderController)
        activity.topHidesTheStepBelow()
        activity.top().view!!.findViewById<View>(R.id.btnGenderMale).performClick()
        activity.clickNext()
        assertTrue(activity.top() is EnterPhotosController)
        activity.topHidesTheStepBelow()

        // Camera and storage permissions are granted only here, just before the photo step needs
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val recycler = activity.top().view!!.findViewById<RecyclerView>(R.id.recycler)
        val adapter = recycler.adapter as ProfileAvatarsAdapter
        // Slot 0 goes through the camera path of addPhoto and slot 1 through the gallery path, so
        // both sources are exercised.
        addPhoto(activity, recycler, 0, Color.RED)
        addPhoto(activity, recycler, 1, Color.BLUE)
        // Destructuring takes the first two ids in adapter order, captured before the drag changes
        // that order.
        val (first, second) = adapter.photos.map { it.id }

        // Dragging the second tile onto the first must swap them, which the id order then shows.
        drag(recycler, 1, 0)
        assertEquals(listOf(second, first), adapter.photos.map { it.id })
        // After the swap the first photo sits at position 1, so removing that tile leaves only the
        // second photo.
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btnRemove).performClick()
        tick()
        assertEquals(listOf(second), adapter.photos.map { it.id })

        activity.clickNext()
        waitFor("main") { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val me = CrslAccountManager.get()
        assertEquals("Max", me.name)
        // The account keeps the birthday as an ISO date string, the same form LocalDate.toString
        // gives, such as "1995-05-30".
        assertEquals(LocalDate.now().minusYears(30).toString(), me.birth)
        assertEquals(listOf(second), me.photos.map { it.id })
        // After the last step the account must no longer be flagged as new.
        assertFalse(me.isNew)
    }

    /**
     * Opens the date dialog from the birthday field, sets the date and confirms it.
     * DatePickerDialog counts months from zero, so May (monthValue 5) is passed as 4.
     */
    private fun pickBirthday(activity: PhoneLoginActivity, date: LocalDate) {
        activity.top().view!!.findViewById<View>(R.id.tvBirthday).performClick()
        tick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        tick()
    }

    /** Taps the empty tile at [slot], picks from the camera (slot 0) or the gallery, crops and waits for the upload. */
    private fun addPhoto(activity: PhoneLoginActivity, recycler: RecyclerView, slot: Int, colour: Int) {
        val camera = slot == 0
        val action = if (camera) MediaStore.ACTION_IMAGE_CAPTURE else Intent.ACTION_GET_CONTENT
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(action).apply { if (!camera) type = "image/*" },
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "picker"; name = "picker.Pick" } })
        tick()
        recycler.findViewHolderForAdapterPosition(slot)!!.itemView.performClick()
        tick()
        // The source dialog lists the camera first and the gallery second, hence item 0 or 1.
        val choices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        choices.performItemClick(null, if (camera) 0 else 1, 0)
        tick()
        // For the camera the app supplied an EXTRA_OUTPUT Uri, so the PNG is written there and the
        // result intent stays empty; for the gallery the file's Uri goes back in the result's
        // data.
        val pick = shadowOf(activity).nextStartedActivityForResult
        // A small single-colour bitmap; each slot gets its own colour, so the two uploads differ.
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
        val result = Intent()
        if (camera) {
            app.contentResolver.openOutputStream(pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!
                .use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } else {
            val file = File(app.cacheDir, "pick$slot.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            result.data = Uri.fromFile(file)
        }
        // The result is delivered against the same intent the app started, so Robolectric can
        // match it to that request.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result)
        tick()
        // The next activity started for a result must be the uCrop activity.
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        // The real crop activity is built and set up from the app's intent, and whatever result
        // code and intent it leaves are handed back to the app.
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        val adapter = recycler.adapter as ProfileAvatarsAdapter
        // The upload finishes later; the adapter holding slot + 1 photos means this photo has
        // arrived.
        waitFor("upload") { adapter.photos.size == slot + 1 }
    }

    /** Long-presses the tile at [from] and drags it onto the tile at [to]. */
    private fun drag(recycler: RecyclerView, from: Int, to: Int) {
        // Centres come from the item view's left and top, which are relative to the RecyclerView,
        // matching the coordinates of events dispatched to it.
        fun centre(position: Int) = recycler.findViewHolderForAdapterPosition(position)!!.itemView
            .let { floatArrayOf(it.left + it.width / 2f, it.top + it.height / 2f) }
        val (x0, y0) = centre(from)
        // a little past the target's centre, so the dragged tile's edge passes the target's
        val (x1, y1) = centre(to).let { (x, y) -> floatArrayOf(x + (x - x0) / 4, y + (y - y0) / 4) }
        // Every event keeps the same down time, so all of them belong to one gesture.
        val down = SystemClock.uptimeMillis()
        // The press is held for tick()'s 600 ms before any move, long enough to be taken as a long
        // press that starts the drag.
        recycler.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0))
        tick()
        // Ten moves, each a tenth of the way and 50 ms apart. With x0 = 300 and the target centre
        // at 100, x1 = 100 + (100 - 300) / 4 = 50, and x runs 275, 250, … 50.
        for (i in 1..10) {
            val x = x0 + (x1 - x0) * i / 10
            val y = y0 + (y1 - y0) * i / 10
            recycler.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // The release happens at the end point, and the tick lets the drop settle before the
        // caller reads the adapter.
        recycler.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0))
        tick()
    }

    @Test
    fun signUpStepsRefuseShortNameAndAgesOutsideEighteenToSeventy() {
        val phone = phone()
        val activity = toCodeStep(phone)
        activity.enterCode(server.smsCode(phone))
        waitFor("name step") { activity.top() is EnterNameController }
        val name = activity.top().view!!.findViewById<EditText>(R.id.etName)
        // " Al " is four characters counting its spaces, yet Next stays off, so the check does not
        // go by the raw length; "Ali" is accepted.
        name.setText(" Al ")
        tick()
        assertFalse(activity.next().isEnabled)
        name.setText("Ali")
        activity.clickNext()

        // Three refused dates: one day short of 18, 71 years back, and tomorrow. Each must show
        // the same age message, and the date is the assertion message so a failure names it.
        for (date in listOf(LocalDate.now().minusYears(18).plusDays(1), LocalDate.now().minusYears(71), LocalDate.now().plusDays(1))) {
            pickBirthday(activity, date)
            assertEquals(date.toString(), app.getString(R.string.detail_your_age_too_small_to_use_subscription), alertText())
            // The alert is closed before the next pick so it is not still showing while the date
            // dialog opens again.
            ShadowDialog.getLatestDialog().dismiss()
            assertFalse(activity.next().isEnabled)
        }
        // Exactly 18 years back is accepted, so the lower limit is inclusive.
        pickBirthday(activity, LocalDate.now().minusYears(18))
        assertTrue(activity.next().isEnabled)
    }

    @Test
    fun refusedCodeOrPhoneShowsTheServerErrorAndStays() {
        val phone = phone()
        val activity = toCodeStep(phone)
        // resend waits for its 61 s timer
        val resend = activity.top().view!!.findViewById<TextView>(R.id.btnSendAgain)
        assertFalse(resend.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(resend.isEnabled)
        // Sends a code that always differs from the real one: "1111" when the real code is "0000",
        // and "0000" otherwise.
        activity.enterCode(if (server.smsCode(phone) == "0000") "1111" else "0000")
        // The refusal arrives from the server, so the alert is polled for.
        waitFor("alert") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.wrong_code), alertText())
        assertTrue(activity.top() is ConfirmSmsCodeController)
        ShadowDialog.getLatestDialog().dismiss()

        // back on the phone step, a second code within the server's minute is refused
        activity.onBackPressed()
        tick()
        assertTrue(activity.top() is PhoneLoginController)
        // Asking again for the same number is refused by the server, and the app shows its generic
        // error string.
        activity.clickNext()
        waitFor("alert") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.error), alertText())
        // After idle() has run the queued work, the phone step must still be on top and the
        // activity must not be finishing.
        idle()
        assertTrue(activity.top() is PhoneLoginController)
        assertFalse(activity.isFinishing)
    }
}
