/*
 * Drives the library's dialog fragments on a live EasyActivity and checks what they show, which
 * values their listeners receive and when they close. Each test builds a dialog through its fluent
 * setters and shows it. It then clicks views found by id in the dialog window and records listener
 * arguments in got. showing idles the main looper before each check, so dismiss transactions have
 * run by then. The last test measures the alert layout directly, without any fragment.
 */
package com.dalviria.easyandroid.dialog;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyWebActivity;
import com.dalviria.easyandroid.R;
import com.privobex.cn.util.FanjianDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyDialogsTest {
    /**
     * Rebuilt for each test and taken through setup, so it is resumed and can show fragments
     * straight away.
     */
    private EasyActivity host;
    /**
     * Collects the `which` values, item indexes or texts that listeners receive, in order, so one
     * equality check confirms both the calls and their count.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(EasyActivity.class).setup().get();
    }

    /**
     * Fragment dismissal runs through posted transactions, so the main looper is idled first. A
     * fragment whose dialog is already gone counts as not showing.
     */
    private static boolean showing(DialogFragment fragment) {
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog() != null && fragment.getDialog().isShowing();
    }

    /**
     * Generic return type so callers can assign the view to the field type they need without a
     * cast. The lookup is done in the dialog window, not in the host's layout.
     */
    private static <T extends View> T view(DialogFragment fragment, int id) {
        return fragment.getDialog().findViewById(id);
    }

    @Test
    public void alertDialogResolvesIdsShrinksLongContentRunsButton() {
        // The title comes from a string id, and the content is 200 characters long. The assertions
        // below expect the id to resolve to its text and the long content to be shrunk to 12 dp.
        EasyAlertDialogFragment dialog = EasyAlertDialogFragment.newInstance().setTitleId(R.string.easy_dialog_close)
                .setContent("字".repeat(200))
                .setPositiveButton("好", (d, w) -> got.add(w));
        dialog.showInActivity(host);
        assertEquals("关闭", ((TextView) view(dialog, R.id.easy_dialog_title)).getText().toString());
        // The expected size is 12 dp converted to pixels with the display density. The 0.5 px
        // tolerance absorbs rounding.
        assertEquals(12 * host.getResources().getDisplayMetrics().density, ((TextView) view(dialog, R.id.easy_dialog_content)).getTextSize(), 0.5f);
        // A click on the positive button hands BUTTON_POSITIVE to the listener and dismisses the
        // dialog. Both effects are asserted.
        view(dialog, R.id.easy_dialog_button_positive).performClick();
        assertFalse(showing(dialog));
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), got);
    }

    @Test
    public void alertDialogItemsFromArrayIdReplaceButtonsAndContent() {
        // Items are set after the content and the positive button. The assertions show that the
        // item rows take over the content layout, one row per array entry.
        EasyAlertDialogFragment dialog = EasyAlertDialogFragment.newInstance().setContent("隐藏").setTitleId(R.string.easy_dialog_close)
                .setPositiveButton("好", null).setItemsId(android.R.array.emailAddressTypes, (d, w) -> got.add(w));
        dialog.showInActivity(host);
        ViewGroup items = view(dialog, R.id.easy_dialog_content_layout);
        assertEquals(host.getResources().getStringArray(android.R.array.emailAddressTypes)[2], ((TextView) items.getChildAt(2).findViewById(R.id.easy_dialog_list_item_content)).getText());
        // Tapping the third row passes index 2 to the items listener and closes the dialog.
        items.getChildAt(2).performClick();
        assertFalse(showing(dialog));
        assertEquals(List.of(2), got);
    }

    @Test
    public void cancelableFlagAndCancelListener() {
        EasyAlertDialogFragment fixed = EasyAlertDialogFragment.newInstance().setContent("a").setCancelableFlag(false);
        fixed.showInActivity(host);
        assertFalse(fixed.isCancelable());
        // dismissDialog closes the dialog shown in the host even though the user cannot cancel it.
        EasyAlertDialogFragment.dismissDialog(host);
        assertFalse(showing(fixed));

        EasyAlertDialogFragment cancel = EasyAlertDialogFragment.newInstance().setContent("b").setCancelListener((d, w) -> got.add(w));
        cancel.showInActivity(host);
        assertTrue(showing(cancel) && cancel.isCancelable());
        // Cancelling the dialog reaches the cancel listener with 0 as its second argument, as the
        // final assertion records.
        cancel.getDialog().cancel();
        assertFalse(showing(cancel));
        assertEquals(List.of(0), got);
    }

    @Test
    public void appDialogMultiChoiceStaysAndSingleChoiceCloses() {
        CharSequence[] items = {"一", "二", "三"};
        // A null checked array starts with every item unchecked. Two clicks on position 1
        // therefore report true and then false, and the dialog stays open.
        AppDialogFragment multi = AppDialogFragment.newInstance()
                .setMultiChoiceItems(items, null, (d, which, checked) -> got.add(which + ":" + checked));
        multi.show(host);
        ListView list = ((AlertDialog) multi.getDialog()).getListView();
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 1, 1);
        assertTrue(showing(multi));
        AppDialogFragment.dismissIfShowing(host);
        assertFalse(showing(multi));

        AppDialogFragment single = AppDialogFragment.newInstance().setSingleChoiceItems(items, 0, (d, w) -> got.add(w));
        single.show(host);
        ((AlertDialog) single.getDialog()).getListView().performItemClick(null, 2, 2);
        assertFalse(showing(single));
        assertEquals(List.of("1:true", "1:false", 2), got);

        AppDialogFragment titled = AppDialogFragment.newInstance().setTitleId(R.string.easy_dialog_close).setItemsId(android.R.array.emailAddressTypes, null);
        titled.show(host);
        // A title and an items array can be combined; the list adapter holds one entry per array
        // string.
        assertEquals(host.getResources().getStringArray(android.R.array.emailAddressTypes).length, ((AlertDialog) titled.getDialog()).getListView().getAdapter().getCount());
    }

    @Test
    public void dialogRecreatedWithoutItsListenersCloses() {
        ActivityController<EasyActivity> controller = Robolectric.buildActivity(EasyActivity.class).setup();
        AppDialogFragment.newInstance().setContent("a").setPositiveButton("好", (d, w) -> got.add(w)).show(controller.get());
        // Recreation restores the fragment without its lambda listeners. The assertion expects no
        // fragment under AppDialogFragment.TAG afterwards, so such a dialog must remove itself.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(AppDialogFragment.TAG));
    }

    @Test
    public void inputDialogHandsOverEditedText() {
        EasyInputDialogFragment dialog = EasyInputDialogFragment.newInstance().setContent("旧")
                .setPositiveText("确定", (d, edit) -> got.add(edit.getText().toString()));
        dialog.showInActivity(host);
        EditText edit = view(dialog, R.id.easy_dialog_edit);
        // append keeps the preset text, so the listener receives "旧" followed by the typed "文本".
        edit.append("文本");
        view(dialog, R.id.easy_dialog_button_positive).performClick();
        assertFalse(showing(dialog));
        assertEquals(List.of("旧文本"), got);
    }

    @Test
    public void typeDialogPositiveButtonRunsTypedAction() {
        EasyTypeDialogFragment dialog = EasyTypeDialogFragment.newInstance().setTitle("网页")
                .setType("url").setAction("http://127.0.0.1:18765/page").setPositiveText("打开");
        dialog.showInActivity(host);
        view(dialog, R.id.easy_dialog_button_positive).performClick();
        assertFalse(showing(dialog));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("网页:http://127.0.0.1:18765/page", started.getStringExtra("title") + ":" + started.getStringExtra("url"));
    }

    @Test
    public void typeImageDialogTapRunsActionAndCloseCancels() {
        // The "class" action starts with a dot, and the assertion below expects it to open
        // com.privobex.cn.ui.MainActivity.
        EasyTypeImageDialogFragment dialog = EasyTypeImageDialogFragment.newInstance().setImage("http://127.0.0.1:18765/none.png")
                .setType("class").setAction(".ui.MainActivity")
                .setCancelListener((d, w) -> got.add(w));
        dialog.showInActivity(host);
        view(dialog, R.id.easy_dialog_img).performClick();
        assertEquals("com.privobex.cn.ui.MainActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Tapping the image runs the action but leaves the dialog open. Only the close view
        // dismisses it, passing BUTTON_NEUTRAL to the cancel listener.
        assertTrue(showing(dialog));
        view(dialog, R.id.easy_dialog_del).performClick();
        assertFalse(showing(dialog));
        assertEquals(List.of(DialogInterface.BUTTON_NEUTRAL), got);

        // allowCancel(false) after the listener stops cancelling.
        EasyTypeImageDialogFragment fixed = EasyTypeImageDialogFragment.newInstance().setImage("http://127.0.0.1:18765/none.png")
                .setCancelListener((d, w) -> got.add(w)).allowCancel(false);
        fixed.showInActivity(host);
        assertTrue(showing(fixed) && !fixed.isCancelable());
    }

    @Test
    public void fanjianDialogShowsContentAndRunsButton() {
        // The positive button text is given as a string id, and its listener still receives
        // BUTTON_POSITIVE.
        FanjianDialogFragment dialog = FanjianDialogFragment.create().setContentText("文本")
                .setPositiveButtonId(R.string.easy_dialog_close, (d, w) -> got.add(w));
        dialog.show(host);
        assertEquals("文本", ((TextView) view(dialog, R.id.easy_dialog_content)).getText().toString());
        view(dialog, R.id.easy_dialog_button_positive).performClick();
        assertFalse(showing(dialog));
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), got);

        FanjianDialogFragment items = FanjianDialogFragment.create().setTitleId(R.string.easy_dialog_close).setItemsId(android.R.array.emailAddressTypes, null);
        items.show(host);
        // With an items array, the content layout holds one child per array entry.
        assertEquals(host.getResources().getStringArray(android.R.array.emailAddressTypes).length, ((ViewGroup) view(items, R.id.easy_dialog_content_layout)).getChildCount());
    }

    @Test
    public void loadingDialogShowsOnceAndHides() {
        LoadingDialogFragment loading = LoadingDialogFragment.newInstance().setMessageId(R.string.easy_dialog_close);
        loading.show(host);
        // A second loading dialog shown while one is already showing adds no fragment. The
        // assertions confirm the first stays up and the fragment manager holds only one.
        LoadingDialogFragment.newInstance().show(host);
        assertTrue(showing(loading));
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());
        LoadingDialogFragment.hide(host);
        assertFalse(showing(loading));
    }

    @Test
    public void alertLayoutGivesContentTheHeightLeft() {
        // Inflates the alert layout without a parent and fills it with 80 lines of text, far
        // taller than the 800 px allowed. This checks that the scroll view, not the buttons,
        // absorbs the shortfall.
        LayoutInflater inflater = LayoutInflater.from(host);
        View root = inflater.inflate(R.layout.easy_dialog_alert_layout, null);
        ((TextView) root.findViewById(R.id.easy_dialog_content)).setText("行\n".repeat(80));
        // The button row is inflated into its container the same way the dialogs build it, so the
        // measurement includes real buttons.
        inflater.inflate(R.layout.easy_dialog_button_horizontal_layout, (ViewGroup) root.findViewById(R.id.easy_dialog_button_layout));
        // Made visible so the button row measures above zero, which the assertion below requires.
        root.findViewById(R.id.easy_dialog_button_positive).setVisibility(View.VISIBLE);
        // The width is fixed at 600. AT_MOST 800 lets the overflowing content push the root to the
        // full 800.
        root.measure(makeMeasureSpec(600, EXACTLY), makeMeasureSpec(800, AT_MOST));
        int buttons = root.findViewById(R.id.easy_dialog_button_layout).getMeasuredHeight();
        assertTrue(800 == root.getMeasuredHeight() && buttons > 0);
        // The scroll view gets whatever height the top padding, the title and the buttons leave.
        // For example, 800 - 16 - 60 - 120 would leave 604.
        assertEquals(800 - root.getPaddingTop() - root.findViewById(R.id.easy_dialog_title).getMeasuredHeight() - buttons,
                root.findViewById(R.id.easy_dialog_content_scrollview).getMeasuredHeight());
    }
}
