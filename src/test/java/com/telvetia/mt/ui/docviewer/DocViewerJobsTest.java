package com.telvetia.mt.ui.docviewer;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.awaitDialogText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServers;

/** The document viewer as an attachment opens it (attachmentSeq, page): its converted pages from the talk server (CMVIEWDOC). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DocViewerJobsTest {

    private final List<byte[]> pages = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        AppDriver.startServers();
        AppDriver.logIn("user1", "pass1234");
        for (int color : new int[] {Color.RED, Color.GREEN, Color.BLUE}) {
            Bitmap page = Bitmap.createBitmap(8, 10, Bitmap.Config.ARGB_8888);
            page.eraseColor(color);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            page.compress(Bitmap.CompressFormat.PNG, 100, png);
            pages.add(png.toByteArray());
        }
        StandInServers.talk().addDocument(77, pages);
    }

    @After
    public void tearDown() {
        AppDriver.logOut();
    }

    private static DocViewerFragment open(int attachmentSeq) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocViewerActivity.class)
                .putExtra("attachmentSeq", attachmentSeq).putExtra("page", 1);
        DocViewerActivity viewer = Robolectric.buildActivity(DocViewerActivity.class, intent).setup().get();
        return (DocViewerFragment) viewer.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void viewerLoadsEveryPageAndPagesThroughThem() throws Exception {
        DocViewerFragment viewer = open(77);
        await(() -> viewer.documentLoaded && viewer.document.hasPage(3));
        assertEquals(3, viewer.document.getTotalPageCount());
        assertArrayEquals(pages.get(1), viewer.document.getPageBytes(2));
        // A swipe on the page asks the fragment for the next (101) or previous (100) page.
        assertTrue(viewer.moveToNeighbor(101));
        assertTrue(viewer.moveToNeighbor(101));
        assertFalse("no page after the last", viewer.moveToNeighbor(101));
        assertTrue(viewer.moveToNeighbor(100));
    }

    @Test
    public void unknownDocumentShowsFileError() throws Exception {
        ShadowDialog.reset();
        DocViewerFragment viewer = open(78);
        assertEquals(viewer.getString(R.string.e_viewer_file_error), awaitDialogText());
    }
}
