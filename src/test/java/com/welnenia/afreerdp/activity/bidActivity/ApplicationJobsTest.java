/*
 * Tests the applications tab of MainActivity against NotaryTestServer. Evidence is made and
 * uploaded with EvidenceJobsTest's helpers, and applications are created through
 * ProofCreateService; the notary helper then changes their status on the server before any screen
 * is built. list finds a status page's RecyclerView through its BidItemFragment type argument, and
 * row scrolls a position into view before reading a view inside it. The tests then tap rows,
 * follow the started intents with Screens.nextStarted, and build each next activity from its
 * intent.
 */
package com.welnenia.afreerdp.activity.bidActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.welnenia.afreerdp.MainActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.Screens;
import com.welnenia.afreerdp.activity.bidActivity.newBidFragment.BidItemFragment;
import com.welnenia.afreerdp.activity.evidenceFragment.EvidenceDetailActivity;
import com.welnenia.afreerdp.network.NotaryTestServer;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetBidRequest;
import com.welnenia.afreerdp.network.request.ProofCreateRequest;
import com.welnenia.afreerdp.network.response.GetBidReponse;
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;
import com.welnenia.afreerdp.network.response.ProofCreateDetail;
import com.welnenia.afreerdp.network.servers.GetBidListServise;
import com.welnenia.afreerdp.network.servers.ProofCreateService;
import com.welnenia.afreerdp.utils.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static com.welnenia.afreerdp.activity.evidenceFragment.EvidenceJobsTest.evidence;
import static com.welnenia.afreerdp.activity.evidenceFragment.EvidenceJobsTest.serverList;
import static com.welnenia.afreerdp.activity.evidenceFragment.EvidenceJobsTest.text;
import static com.welnenia.afreerdp.activity.evidenceFragment.EvidenceJobsTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The applications tab: the four lists by status, revoke with its refund, pay details, and an
 * application's detail with its evidence opening read-only.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, before any service call.
        NotaryTestServer.start();
    }

    /** The notary's desk moves a request to another status. */
    static void notary(String proofId, int resultCode, String payStatus) throws Exception {
        // Posts an empty body with the status values in the query; the test fails here unless the
        // server answers HTTP 200.
        Request request = new Request.Builder().url(Constants.APP_HOST + "/notary/proof?id=" + proofId + "&resultCode="
                + resultCode + "&payStatus=" + payStatus).post(RequestBody.create(null, new byte[0])).build();
        assertEquals(200, new OkHttpClient().newCall(request).execute().code());
    }

    /**
     * Searches every tab's child fragments for the BidItemFragment whose type argument matches;
     * the empty string selects the unfiltered list. It returns null while the tab's pages do not
     * exist yet, which is why the waits below test for null first.
     */
    static RecyclerView list(MainActivity main, String type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            List<Fragment> pages = tab.getChildFragmentManager().getFragments();
            // getFragments can return null for a tab with no child fragments, so an empty list is
            // iterated instead.
            for (Fragment fragment : pages == null ? new ArrayList<Fragment>() : pages) {
                if (fragment instanceof BidItemFragment && type.equals(fragment.getArguments().getString("type"))) {
                    return (RecyclerView) fragment.getView().findViewById(R.id.recycle_v);
                }
            }
        }
        return null;
    }

    static View row(RecyclerView list, int position, int id) {
        // Scrolling and then idling the looper lays the row out; without it,
        // findViewHolderForAdapterPosition can return null for a row off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsByStatusRevokePayAndDetail() throws Exception {
        String uid = Screens.loggedIn("13400000021");
        // Eleven applications, each with one photo, are one more than the ten requested per page,
        // so the list has a second page to load.
        for (int i = 0; i < 11; i++) {
            upload(uid, evidence("IMG_" + i + ".jpg", new byte[3000], false), "3");
        }
        List<GetDataFilerResponse.Data> evidence = serverList(uid);
        for (int i = 0; i < 11; i++) {
            ProofCreateDetail[] items = {new ProofCreateDetail(Long.parseLong(evidence.get(i).getId()), "")};
            // 820 is the amount that the revoke screen later shows as the refund.
            RetrofitInstance.getNoVInstance().create(ProofCreateService.class).proofcreate(new ProofCreateRequest(20, 1,
                    "浙江省杭州市西湖公证处", items, "中文", "保全证据出证", 800, Long.parseLong(uid), "诉讼", 820, "中国")).execute();
        }
        // The first page of ten of this user's applications; the order-number check below confirms
        // that proofs.get(0) is the application shown at row 0.
        List<GetBidReponse.Data> proofs = RetrofitInstance.getNoVInstance().create(GetBidListServise.class)
                .getbid(new GetBidRequest(1, "", 10L, Long.parseLong(uid))).execute().body().getData();
        // Moves three applications to other statuses so that the filtered lists have content.
        notary(proofs.get(0).getId(), 2, "0");
        notary(proofs.get(1).getId(), 5, "1");
        notary(proofs.get(2).getId(), 1, "0");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_btn3).performClick();
        // Waits until each list has more than one row, which means its data has arrived.
        Screens.idleUntil(() -> list(main, "") != null && list(main, "").getAdapter().getItemCount() > 1
                && list(main, "1").getAdapter().getItemCount() > 1 && list(main, "2").getAdapter().getItemCount() > 1);
        RecyclerView all = list(main, "");
        // Each count is one more than the applications it holds: 11 for ten on the first page, 2
        // for the single application in status "1" and in status "2", 1 for none in status "6",
        // and 12 once the eleventh arrives.
        assertEquals(11, all.getAdapter().getItemCount());
        assertEquals(2, list(main, "1").getAdapter().getItemCount());
        assertEquals(2, list(main, "2").getAdapter().getItemCount());
        assertEquals(1, list(main, "6").getAdapter().getItemCount());
        // The fling reaches the end of the list and triggers loading the next page.
        all.fling(0, 20000);
        assertTrue(Screens.idleUntil(() -> all.getAdapter().getItemCount() == 12));

        row(all, 0, R.id.pay).performClick();
        // Row buttons start their activity from the main activity, so the intent is read from
        // main.
        assertEquals(PayDetailActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        row(all, 0, R.id.datail).performClick();
        Intent detail = Screens.nextStarted(main);
        assertEquals(proofs.get(0).getOrderno(), detail.getStringExtra("number"));
        // The detail screen loads the application's evidence itself; it has one item, IMG_0.jpg.
        BidDetailActivity bid = Robolectric.buildActivity(BidDetailActivity.class, detail).setup().get();
        ListView items = (ListView) bid.findViewById(R.id.envidence_listview);
        Screens.idleUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 1);
        // Evidence opened from an application hides its download button.
        items.performItemClick(null, 0, 0);
        EvidenceDetailActivity readOnly = Robolectric.buildActivity(EvidenceDetailActivity.class, Screens.nextStarted(bid)).setup().get();
        assertEquals("文件: IMG_0.jpg", text(readOnly, R.id.filename));
        assertEquals(View.GONE, readOnly.findViewById(R.id.btn_download).getVisibility());

        // Row 1's revoke button asks for confirmation; confirming opens the revoke details with
        // the refund, and the row's status text then updates in place.
        row(all, 1, R.id.back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RevokeDetailActivity revoke = Robolectric.buildActivity(RevokeDetailActivity.class, Screens.nextStarted(main)).setup().get();
        assertEquals("820", text(revoke, R.id.revoke_count_money));
        assertTrue(Screens.idleUntil(() -> "已撤回".equals(((TextView) row(all, 1, R.id.type)).getText().toString())));
    }

    /** An application's detail names the type of each evidence row, a recycled row too. */
    @Test
    public void detailNamesEachEvidenceType() throws Exception {
        String uid = Screens.loggedIn("13400000022");
        upload(uid, evidence("IMG_T.jpg", new byte[3000], false), "3");
        upload(uid, evidence("REC_T.mp4", new byte[3000], false), "6");
        // The detail intent is built by hand from the server's evidence ids instead of through the
        // list.
        ArrayList<String> ids = new ArrayList<>();
        for (GetDataFilerResponse.Data data : serverList(uid)) {
            ids.add(data.getId());
        }
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), BidDetailActivity.class).putExtra("number", "1")
                .putStringArrayListExtra("evidenceid", ids).putExtra("matter", "保全证据出证");
        BidDetailActivity bid = Robolectric.buildActivity(BidDetailActivity.class, detail).setup().get();
        ListView items = (ListView) bid.findViewById(R.id.envidence_listview);
        Screens.idleUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
        // The row order is not fixed, so the first row's type decides where the photo is; other
        // holds the position of the other row.
        View photo = items.getAdapter().getView(0, null, items);
        int other = ((TextView) photo.findViewById(R.id.bid_type)).getText().toString().endsWith("手机拍照") ? 1 : 0;
        photo = items.getAdapter().getView(1 - other, null, items);
        assertEquals("证据类型：手机拍照", ((TextView) photo.findViewById(R.id.bid_type)).getText().toString());
        // Passing the photo's view as convertView checks that a recycled view has its type text
        // replaced with the other row's type.
        View recycled = items.getAdapter().getView(other, photo, items);
        assertEquals("证据类型：其他", ((TextView) recycled.findViewById(R.id.bid_type)).getText().toString());
    }

    /** A withdrawal confirmed just before the user leaves the app still goes through. */
    @Test
    public void revokeWhileLeaving() throws Exception {
        String uid = Screens.loggedIn("13400000023");
        upload(uid, evidence("IMG_W.jpg", new byte[3000], false), "3");
        ProofCreateDetail[] items = {new ProofCreateDetail(Long.parseLong(serverList(uid).get(0).getId()), "")};
        RetrofitInstance.getNoVInstance().create(ProofCreateService.class).proofcreate(new ProofCreateRequest(20, 1,
                "浙江省杭州市西湖公证处", items, "中文", "保全证据出证", 800, Long.parseLong(uid), "诉讼", 820, "中国")).execute();
        // The controller is kept so the activity can be paused, stopped and destroyed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.img_btn3).performClick();
        Screens.idleUntil(() -> list(main, "") != null && list(main, "").getAdapter().getItemCount() > 1);
        row(list(main, ""), 0, R.id.back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GetBidRequest all = new GetBidRequest(1, "", 10L, Long.parseLong(uid));
        // Runs one main-looper task at a time, up to 500, and stops as soon as the server shows
        // the revoke. This brings the teardown as close as possible to the moment the request goes
        // out.
        for (int i = 0; i < 500 && !"1".equals(RetrofitInstance.getNoVInstance().create(GetBidListServise.class)
                .getbid(all).execute().body().getData().get(0).getRevokeStatus()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // After teardown, the sleep and idle let any callback still pending run against the
        // destroyed activity.
        controller.pause().stop().destroy();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The revoke recorded on the server remains in place.
        assertEquals("1", RetrofitInstance.getNoVInstance().create(GetBidListServise.class)
                .getbid(all).execute().body().getData().get(0).getRevokeStatus());
    }
}
