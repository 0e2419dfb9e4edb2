/*
 * Fills the process-wide LetterRepository with four letters between user 7 (Lee) and user 9 (Kim)
 * before each test and reloads it. The tests then check what filterLetters returns for each
 * folder, search type, search word and page cursor, and the unread count. They also check that
 * lock, flag and delete changes survive another reload. letter() builds each letter as the sync
 * does, so own and received letters differ only by sender.
 */
package com.telvetia.mt.repository;

import static org.junit.Assert.assertEquals;

import app.letter.model.LetterContent;
import app.letter.model.LetterFolder;
import app.letter.model.LetterMeta;
import app.letter.model.LetterSearchType;
import app.letter.model.LetterUser;
import app.letter.model.NLetterAttachDto;
import app.preferences.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The letter store as TMTApplication opens it, filled the way the letter sync (LETTER101) fills it. */
@RunWith(RobolectricTestRunner.class)
public class LetterRepositoryTest {
    /**
     * The logged-in user's id; letter() treats any letter whose sender has this id as the user's
     * own.
     */
    private static final int ME = 7;
    private static final LetterUser LEE = new LetterUser(ME, "Lee", "Manager", "Sales", "", "N", "", "TO");
    private static final LetterUser KIM = new LetterUser(9, "Kim", "Director", "Sales", "", "N", "", "TO");

    private LetterRepository repository;

    @Before
    public void syncLetters() {
        // The stored user id and ME must agree, since the letters below are split into own and
        // received by ME.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setUserIdnfr(ME);
        // The repository is process-wide and outlives each test's application: start from an empty store.
        repository = LetterRepository.getInstance();
        repository.clearAll();
        NLetterAttachDto file = new NLetterAttachDto("1", 1, "budget.xlsx", "http://files/1", "", 2048, 3, "");
        // Days 1 to 4 order the letters 4, 3, 2, 1 newest first. Letters 1 and 3 come from Kim and
        // stay unread, 2 and 4 are Lee's own, 3 is a notice, 4 a draft, and only 1 carries the
        // attachment.
        repository.saveLetters(Arrays.asList(
                letter("1", KIM, LEE, "Budget", "<p>The budget for <b>March</b></p>", 1, false, false, file),
                letter("2", LEE, KIM, "Re: Budget", "Approved", 2, false, false, null),
                letter("3", KIM, LEE, "Holiday", "Office closed on Friday", 3, true, false, null),
                letter("4", LEE, KIM, "Draft", "Not finished", 4, false, true, null)));
        repository.reload();
    }

    /** As the sync converts a server letter: own letters are category 200 and read, others 100 and unread. */
    private LetterContent letter(String id, LetterUser from, LetterUser to, String subject, String html, int day,
                                 boolean notice, boolean temp, NLetterAttachDto file) {
        String clean = repository.sanitizeContent(html);
        boolean mine = from.getId() == ME;
        // The day becomes the last digit of the date part of a fixed-width timestamp, so day must
        // stay between 1 and 9 for these strings to sort by date.
        return new LetterContent("t" + id, id, "", subject, html, clean, repository.truncateContent(clean), from,
                Collections.singletonList(to), Collections.emptyList(),
                file == null ? Collections.emptyList() : Collections.singletonList(file),
                "2024030" + day + "090000000", mine ? 200 : 100, mine, false, "", false, notice, temp, "", false);
    }

    /**
     * Returns letter ids in the order filterLetters gives them; in these tests an empty after
     * starts at the newest letter and a size of 0 returns every match.
     */
    private List<String> ids(LetterFolder folder, LetterSearchType type, String word, String after, int size) {
        return repository.filterLetters(folder, type, word, after, size).stream().map(LetterMeta::getLetterId)
                .collect(Collectors.toList());
    }

    @Test
    public void syncedLettersFallIntoTheirFoldersNewestFirst() {
        assertEquals(Arrays.asList("1"), ids(LetterFolder.RECEIVE, LetterSearchType.ALL, "", "", 0));
        assertEquals(Arrays.asList("2"), ids(LetterFolder.SEND, LetterSearchType.ALL, "", "", 0));
        assertEquals(Arrays.asList("3"), ids(LetterFolder.NOTICE_RECEIVE, LetterSearchType.ALL, "", "", 0));
        assertEquals(Arrays.asList("4"), ids(LetterFolder.TEMP, LetterSearchType.ALL, "", "", 0));
        assertEquals(Arrays.asList("1"), ids(LetterFolder.ATTACH, LetterSearchType.ALL, "", "", 0));
        // Only Kim's letters 1 and 3 were built unread, which also gives the unread count of 2.
        assertEquals(Arrays.asList("3", "1"), ids(LetterFolder.UNREAD, LetterSearchType.ALL, "", "", 0));
        assertEquals(2, repository.countUnread());
        // Pages continue after the last letter shown.
        assertEquals(Arrays.asList("4", "3"), ids(LetterFolder.ALL, LetterSearchType.ALL, "", "", 2));
        // The cursor is the id of the last letter on the previous page: after 3 come the next two,
        // 2 and 1.
        assertEquals(Arrays.asList("2", "1"), ids(LetterFolder.ALL, LetterSearchType.ALL, "", "3", 2));
        // The opened letter comes back whole from the store.
        LetterContent opened = repository.getLetter("1");
        assertEquals("Lee", opened.getToList().get(0).getName());
        assertEquals("budget.xlsx", opened.getAttachList().get(0).getName());
    }

    @Test
    public void searchMatchesContentSenderReceiverOrAny() {
        // The word march finds March in letter 1's HTML, so matching ignores case. Sender kim
        // gives Kim's letters 3 and 1, and receiver Kim gives the letters sent to him, 4 and 2.
        assertEquals(Arrays.asList("1"), ids(LetterFolder.ALL, LetterSearchType.CONTENT, "march", "", 0));
        assertEquals(Arrays.asList("3", "1"), ids(LetterFolder.ALL, LetterSearchType.SENDER, "kim", "", 0));
        assertEquals(Arrays.asList("4", "2"), ids(LetterFolder.ALL, LetterSearchType.RECEIVER, "Kim", "", 0));
        // ALL also matches subjects, Budget and Re: Budget; with RECEIVE only the received one is
        // left.
        assertEquals(Arrays.asList("2", "1"), ids(LetterFolder.ALL, LetterSearchType.ALL, "budget", "", 0));
        assertEquals(Arrays.asList("1"), ids(LetterFolder.RECEIVE, LetterSearchType.ALL, "budget", "", 0));
    }

    @Test
    public void readStarAndDeleteOutliveAReload() {
        // As the assertions below show, locking 1 takes it out of UNREAD, flagging 3 puts it in
        // IMPORTANT and deleting 2 drops it from ALL, all still true after reload.
        repository.setLocked("1", true);
        repository.setFlagged("3", true);
        repository.deleteLetter("2");
        repository.reload();
        assertEquals(Arrays.asList("3"), ids(LetterFolder.UNREAD, LetterSearchType.ALL, "", "", 0));
        assertEquals(Arrays.asList("3"), ids(LetterFolder.IMPORTANT, LetterSearchType.ALL, "", "", 0));
        assertEquals(Arrays.asList("4", "3", "1"), ids(LetterFolder.ALL, LetterSearchType.ALL, "", "", 0));
    }
}
