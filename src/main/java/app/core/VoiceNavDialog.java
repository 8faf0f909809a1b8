/*
 * Runs a spoken navigation dialog as a state machine. Each recognized utterance passed to
 * processAsrResult is trimmed, lowercased and classified by keyword lists into an Intent2, then
 * routed to a handler chosen by the current DialogState. Handlers move the state from waiting for
 * a destination, through narrowing it, to picking from a result list and confirming. They talk
 * back only through DialogCallback, which covers prompts, opening a search, starting navigation
 * and ending. The candidate list, chosen point and destination label are shared fields, and
 * start() must run first to reach WAIT_DEST, since processAsrResult ignores speech in IDLE,
 * GREETING and ENDED.
 */
package app.core;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.map2.MapPoint;

public class VoiceNavDialog {

    /**
     * GREETING and ASK_WHICH are set only for the length of one method call before the state moves
     * on, so only callbacks fired inside that call can see them.
     */
    public enum DialogState {
        IDLE,
        GREETING,
        WAIT_DEST,              // بارىدىغان جايىڭىزنى ئېيتىڭ
        ASK_WHICH,
        WAIT_SPECIFY,
        HAVE_LIST_WAIT_SELECT,  // نەتىجە تىزىمى ئېكراندا، بىرىنچى/ئىككىنچى/ئۈچىنچى تاللاش كۈتۈلۈۋاتىدۇ
        WAIT_NAV_CONFIRM,       // يول باشلاشنى جەزملەش كۈتۈلۈۋاتىدۇ
        ENDED
    }

    /**
     * classifyIntent picks exactly one value per utterance, in a fixed priority order, so an
     * utterance matching several lists gets the earliest one.
     */
    public enum Intent2 {
        NONE,
        DEST_HOSPITAL,
        DEST_PHARMACY,
        DEST_GAS,
        DEST_PARKING,
        DEST_GENERIC,
        SPECIFY_NEARBY,
        SPECIFY_KEYWORD,
        SELECT_FIRST,
        SELECT_SECOND,
        SELECT_THIRD,
        SELECT_BY_NAME,
        START_NAV,
        CANCEL
    }

    /**
     * Every call site checks the callback for null first, so with a null callback the dialog still
     * changes state but produces no speech, search or navigation.
     */
    public interface DialogCallback {
        void onOpenPoiSearchForVoiceSelect(String destinationKeyword);

        void onPlayTts(String text);

        void onStartNavigation(MapPoint origin, MapPoint destination);

        void onEndDialog();
    }

    /**
     * All keyword lists are matched as substrings of the lowercased utterance, so a longer word
     * that contains a keyword also counts and duplicate entries change nothing.
     */
    public static final String[] hospitalKeywords = new String[] {
            "دوختۇرخانا", "دوختورخانا", "دوختور", "سېغىزخانا", "كېسەلخانا", "ئامبۇلاتورىيە", "شىپاخانا",
            "كېسەلخانا", "دوختۇر"
    };
    public static final String[] pharmacyKeywords = new String[] {"دورىخانا", "دورا خانا", "ئاپتېكا"};
    public static final String[] gasKeywords = new String[] {"بېنزىن", "ياقىت پۇمپىسى", "قازان", "ياقىت"};
    public static final String[] parkingKeywords = new String[] {"توقتاش", "پاركىڭ", "توختاش"};
    public static final String[] nearbyKeywords = new String[] {"ئەتراپ", "ئەتراپىم", "يېقىن", "يېقىنلىق", "يېقىندىكى"};
    public static final String[] largeKeywords = new String[] {"چوڭ", "چوڭراق", "يىرغۇن"};
    public static final String[] firstKeywords = new String[] {"بىرىنچى", "بىرىنچىسى", "ئەۋۋەلكى"};
    public static final String[] secondKeywords = new String[] {"ئىككىنچى", "ئىككىنچىسى"};
    public static final String[] thirdKeywords = new String[] {"ئۈچىنچى", "ئۈچىنچىسى"};
    public static final String[] startNavKeywords = new String[] {"يولباشلا", "باشلا", "يول باشلا", "يولنى باشلا", "يول باشلا"};
    public static final String[] cancelKeywords = new String[] {"بىكار", "چېكىنىش", "تاقا", "بىكار قىلىش", "شىعىۋەتۋ"};
    public static final String[] goKeywords = new String[] {"باراي", "بارماقچى", "كېتەي", "كېتمەكچى"};

    /**
     * These are used with matches(), so the leading and trailing .* let the ordinal word, or a
     * digit followed by optional spaces and the suffix, sit anywhere in the utterance.
     */
    public static final Pattern firstPattern = Pattern.compile(".*بىرىنچى.*|.*1\\s*نى.*|.*بىرىنى.*");
    public static final Pattern secondPattern = Pattern.compile(".*ئىككىنچى.*|.*2\\s*نى.*|.*ئىككىنى.*");
    public static final Pattern thirdPattern = Pattern.compile(".*ئۈچىنچى.*|.*3\\s*نى.*|.*ئۈچىنى.*");

    public final DialogCallback callback;
    public DialogState state = DialogState.IDLE;
    public String destinationName;
    /**
     * Read as the current result list for ordinal and by-name picks; this class only ever sets it
     * to null (in end()), so picks fail until it is filled through this public field.
     */
    public List<MapPoint> candidates;
    public MapPoint selectedPoi;

    public VoiceNavDialog(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Can be called again after ENDED. It clears selectedPoi but does not clear destinationName
     * or candidates.
     */
    public void start() {
        selectedPoi = null;
        // The greeting prompt plays while in GREETING, and the state then lands on WAIT_DEST so
        // the next utterance is read as a destination.
        state = DialogState.GREETING;
        if (callback != null) {
            callback.onPlayTts("مەن بار، بۈگۈن نەگە باراي دەيسىز؟");
        }
        state = DialogState.WAIT_DEST;
    }

    public void processAsrResult(String rawResult) {
        // Null and whitespace-only results return early without any prompt or state change.
        String text = rawResult == null ? "" : rawResult.trim();
        if (text.isEmpty()) {
            return;
        }

        // Handle numeric/ordinal selection while the result list is waiting for a choice.
        if (state == DialogState.HAVE_LIST_WAIT_SELECT) {
            // Only a non-null, non-negative index takes this shortcut; any other result falls
            // through to the normal classifier and handleListSelection.
            Integer idx = NavKeywords.parseListOrdinalIndex(text);
            if (idx != null && idx >= 0) {
                selectCandidate(idx);
                return;
            }
        }

        // Locale.ROOT keeps case mapping independent of the device locale; Arabic-script text is
        // unchanged, so this mainly affects Latin letters in the recognized text.
        String normalized = text.toLowerCase(Locale.ROOT);
        Intent2 intent = classifyIntent(normalized, text);

        // IDLE, GREETING and ENDED fall to the default branch, so speech in those states is
        // dropped.
        switch (state) {
            case WAIT_DEST:
                handleDestination(intent, normalized, text);
                break;
            case ASK_WHICH:
            case WAIT_SPECIFY:
                handleSpecify(intent, normalized, text);
                break;
            case HAVE_LIST_WAIT_SELECT:
                handleListSelection(intent, normalized, text);
                break;
            case WAIT_NAV_CONFIRM:
                handleNavConfirm(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Lets the caller report a pick made outside speech, for example from the on-screen list; the
     * point is taken as given, and a later START_NAV only proceeds if it is non-null.
     */
    public void setSelectedFromList(MapPoint point) {
        this.selectedPoi = point;
        this.state = DialogState.WAIT_NAV_CONFIRM;
        if (callback != null) {
            callback.onPlayTts("تاللىدىڭىز. يول باشلاش ئۈچۈن «يولباشلا» دېڭ.");
        }
    }

    public DialogState getState() {
        return state;
    }

    /**
     * Unlike the CANCEL branches in the handlers, which only set ENDED and notify, this also
     * clears the candidates, the chosen point and the destination label.
     */
    public void end() {
        state = DialogState.ENDED;
        candidates = null;
        selectedPoi = null;
        destinationName = null;
        if (callback != null) {
            callback.onEndDialog();
        }
    }

    /**
     * A category intent leads to a follow-up question rather than a search; only a nearby intent,
     * or a category keyword seen outside a category intent, opens the search directly.
     */
    public final void handleDestination(Intent2 intent, String normalized, String raw) {
        if (intent == Intent2.CANCEL) {
            state = DialogState.ENDED;
            if (callback != null) {
                callback.onEndDialog();
            }
            return;
        }

        if (intent == Intent2.DEST_HOSPITAL
                || intent == Intent2.DEST_PHARMACY
                || intent == Intent2.DEST_GAS
                || intent == Intent2.DEST_PARKING
                || intent == Intent2.DEST_GENERIC) {
            // For the four category intents this is a fixed label; otherwise it is the raw text,
            // or the fixed generic label when the text is one character.
            destinationName = destinationLabel(intent, raw);
            state = DialogState.ASK_WHICH;
            if (callback != null) {
                callback.onPlayTts("قانداق بىيئارام بولۇۋاتىسىز؟ قايسى دوختۇرخانا ياكى ئورۇنغا بارماقچى؟");
            }
            state = DialogState.WAIT_SPECIFY;
            return;
        }

        // Once the search opens, the state is HAVE_LIST_WAIT_SELECT, so speech is handled as a
        // pick from the list.
        if (intent == Intent2.SPECIFY_NEARBY || intent == Intent2.SPECIFY_KEYWORD) {
            String keyword = resolveDestination(raw, normalized);
            if (keyword == null || keyword.isEmpty()) {
                if (callback != null) {
                    callback.onPlayTts("چۈشەنمىدىم، قايتا ئېيتىڭ.");
                }
                return;
            }
            destinationName = keyword;
            state = DialogState.HAVE_LIST_WAIT_SELECT;
            if (callback != null) {
                callback.onOpenPoiSearchForVoiceSelect(keyword);
            }
            return;
        }

        // direct free-text destination
        if (containsAnyKeyword(normalized, hospitalKeywords)) {
            destinationName = "دوختۇرخانا";
            state = DialogState.HAVE_LIST_WAIT_SELECT;
            if (callback != null) {
                callback.onOpenPoiSearchForVoiceSelect("دوختۇرخانا");
            }
            return;
        }
        // This branch and the gas and parking ones notify before changing state, so a callback
        // reading getState() here sees WAIT_DEST, while the hospital branch already shows
        // HAVE_LIST_WAIT_SELECT.
        if (containsAnyKeyword(normalized, pharmacyKeywords)) {
            destinationName = "دورىخانا";
            if (callback != null) {
                callback.onOpenPoiSearchForVoiceSelect("دورىخانا");
            }
            state = DialogState.HAVE_LIST_WAIT_SELECT;
            return;
        }
        if (containsAnyKeyword(normalized, gasKeywords)) {
            destinationName = "بېنزىن";
            if (callback != null) {
                callback.onOpenPoiSearchForVoiceSelect("بېنزىن");
            }
            state = DialogState.HAVE_LIST_WAIT_SELECT;
            return;
        }
        if (containsAnyKeyword(normalized, parkingKeywords)) {
            destinationName = "توقتاش";
            if (callback != null) {
                callback.onOpenPoiSearchForVoiceSelect("توقتاش");
            }
            state = DialogState.HAVE_LIST_WAIT_SELECT;
            return;
        }

        // A going-verb without any category keeps destinationName unchanged and asks the follow-up
        // question, moving to WAIT_SPECIFY.
        if (containsAnyKeyword(normalized, goKeywords)) {
            state = DialogState.WAIT_SPECIFY;
            if (callback != null) {
                callback.onPlayTts("قانداق بىيئارام بولۇۋاتىسىز؟ قايسى دوختۇرخانا ياكى ئورۇنغا بارماقچى؟");
            }
            return;
        }

        if (callback != null) {
            callback.onPlayTts("چۈشەنمىدىم، قايتا ئېيتىڭ.");
        }
    }

    /**
     * Every intent except CANCEL is resolved as destination text, so even an ordinal or a
     * start-navigation phrase here becomes a search keyword.
     */
    public final void handleSpecify(Intent2 intent, String normalized, String raw) {
        if (intent == Intent2.CANCEL) {
            state = DialogState.ENDED;
            if (callback != null) {
                callback.onEndDialog();
            }
            return;
        }

        String resolved = resolveDestination(raw, normalized);
        if (resolved == null || resolved.isEmpty()) {
            // resolveDestination returns null for a one-character utterance, so the label from the
            // previous turn is reused.
            resolved = destinationName;
        }
        // The generic label stands for a nearby request without a category. Example: after a
        // hospital intent set destinationName to the hospital label, a nearby-only reply resolves
        // to the generic label, is replaced here, and the search opens for the hospital label.
        if ("ئورۇن".equals(resolved) && destinationName != null) {
            resolved = destinationName;
        }
        if (resolved == null || resolved.isEmpty()) {
            if (callback != null) {
                callback.onPlayTts("چۈشەنمىدىم، قايتا ئېيتىڭ.");
            }
            return;
        }

        destinationName = resolved;
        state = DialogState.HAVE_LIST_WAIT_SELECT;
        if (callback != null) {
            callback.onOpenPoiSearchForVoiceSelect(resolved);
        }
    }

    public final void handleListSelection(Intent2 intent, String normalized, String raw) {
        if (intent == Intent2.CANCEL) {
            state = DialogState.ENDED;
            if (callback != null) {
                callback.onEndDialog();
            }
            return;
        }

        // Without a chosen point, START_NAV falls through to the ordinal and name checks below and
        // ends at the re-prompt unless one of them matches.
        if (intent == Intent2.START_NAV && selectedPoi != null) {
            startNavigation();
            return;
        }

        // The intent check and the pattern check are alternatives, so either the classifier or the
        // regex can trigger the pick.
        if (intent == Intent2.SELECT_FIRST || firstPattern.matcher(normalized).matches()) {
            selectCandidate(0);
            return;
        }
        if (intent == Intent2.SELECT_SECOND || secondPattern.matcher(normalized).matches()) {
            selectCandidate(1);
            return;
        }
        if (intent == Intent2.SELECT_THIRD || thirdPattern.matcher(normalized).matches()) {
            selectCandidate(2);
            return;
        }
        // With a non-empty list, any leftover utterance tries a name match even when the intent is
        // NONE.
        if (intent == Intent2.SELECT_BY_NAME || (candidates != null && !candidates.isEmpty())) {
            MapPoint byName = findCandidateByName(raw);
            if (byName != null) {
                selectedPoi = byName;
                state = DialogState.WAIT_NAV_CONFIRM;
                if (callback != null) {
                    callback.onPlayTts("تاللىدىڭىز. يول باشلاش ئۈچۈن «يولباشلا» دېڭ.");
                }
                return;
            }
        }

        if (callback != null) {
            callback.onPlayTts("تىزىملىكتىن بىرىنى تاللاڭ ياكى ئىسمىنى ئېيتىڭ.");
        }
    }

    /**
     * Any answer other than cancel or a start phrase with a chosen point repeats the confirmation
     * prompt and stays in WAIT_NAV_CONFIRM.
     */
    public final void handleNavConfirm(Intent2 intent) {
        if (intent == Intent2.CANCEL) {
            state = DialogState.ENDED;
            if (callback != null) {
                callback.onEndDialog();
            }
            return;
        }
        if (intent == Intent2.START_NAV && selectedPoi != null) {
            startNavigation();
        } else if (callback != null) {
            callback.onPlayTts("تاللىدىڭىز. يول باشلاش ئۈچۈن «يولباشلا» دېڭ.");
        }
    }

    /**
     * Out-of-range or missing list re-prompts and keeps the current state. Example: with two
     * candidates, index 2 fails the size check and the state stays HAVE_LIST_WAIT_SELECT.
     */
    public final void selectCandidate(int index) {
        if (candidates == null || index < 0 || index >= candidates.size()) {
            if (callback != null) {
                callback.onPlayTts("تىزىملىكتىن بىرىنى تاللاڭ ياكى ئىسمىنى ئېيتىڭ.");
            }
            return;
        }
        selectedPoi = candidates.get(index);
        state = DialogState.WAIT_NAV_CONFIRM;
        if (callback != null) {
            callback.onPlayTts("تاللىدىڭىز. يول باشلاش ئۈچۈن «يولباشلا» دېڭ.");
        }
    }

    /**
     * Returns the first candidate in list order whose Uyghur or Chinese name contains the whole
     * trimmed utterance. Example: saying exactly a listed name matches, but the same name wrapped
     * in extra words does not, because the name must contain the query and not the reverse.
     */
    public final MapPoint findCandidateByName(String raw) {
        if (candidates == null || raw == null) {
            return null;
        }
        String q = raw.trim();
        for (MapPoint p : candidates) {
            // Null entries are skipped, and a candidate with neither name object cannot match.
            if (p == null) continue;
            String uyghur = p.getUg() != null ? p.getUg().getName() : null;
            String chinese = p.getZh() != null ? p.getZh().getName() : null;
            if ((uyghur != null && uyghur.contains(q)) || (chinese != null && chinese.contains(q))) {
                return p;
            }
        }
        return null;
    }

    /**
     * The state becomes ENDED even when there is no callback; the origin is passed as null and the
     * chosen point as destination.
     */
    public final void startNavigation() {
        state = DialogState.ENDED;
        if (callback != null) {
            callback.onPlayTts("يول باشلىنىۋاتىدۇ.");
            callback.onStartNavigation(null, selectedPoi);
            callback.onEndDialog();
        }
    }

    /**
     * Start and cancel are checked first so they win in any state. Then come categories, nearby,
     * ordinal words, bare digits and finally a name fallback.
     */
    public final Intent2 classifyIntent(String normalized, String raw) {
        if (containsAnyKeyword(normalized, startNavKeywords)) {
            return Intent2.START_NAV;
        }
        if (containsAnyKeyword(normalized, cancelKeywords)) {
            return Intent2.CANCEL;
        }
        if (containsAnyKeyword(normalized, hospitalKeywords)) {
            return Intent2.DEST_HOSPITAL;
        }
        if (containsAnyKeyword(normalized, pharmacyKeywords)) {
            return Intent2.DEST_PHARMACY;
        }
        if (containsAnyKeyword(normalized, gasKeywords)) {
            return Intent2.DEST_GAS;
        }
        if (containsAnyKeyword(normalized, parkingKeywords)) {
            return Intent2.DEST_PARKING;
        }
        if (containsAnyKeyword(normalized, nearbyKeywords)) {
            return Intent2.SPECIFY_NEARBY;
        }
        if (containsAnyKeyword(normalized, firstKeywords)) {
            return Intent2.SELECT_FIRST;
        }
        if (containsAnyKeyword(normalized, secondKeywords)) {
            return Intent2.SELECT_SECOND;
        }
        if (containsAnyKeyword(normalized, thirdKeywords)) {
            return Intent2.SELECT_THIRD;
        }
        // Any digit match counts. Example: an utterance containing 12 contains 1 and returns
        // SELECT_FIRST before the check for 2 is reached.
        if (normalized.contains("بىرىنچى") || normalized.contains("1")) {
            return Intent2.SELECT_FIRST;
        }
        if (normalized.contains("ئىككىنچى") || normalized.contains("2")) {
            return Intent2.SELECT_SECOND;
        }
        if (normalized.contains("ئۈچىنچى") || normalized.contains("3")) {
            return Intent2.SELECT_THIRD;
        }
        // Uses the raw length, so any utterance longer than two characters without these three
        // words becomes a name pick; two or fewer gives NONE.
        if (raw.length() > 2 && !containsAnyKeyword(normalized, new String[] {"ئەتراپ", "چوڭ", "يېقىن"})) {
            return Intent2.SELECT_BY_NAME;
        }
        return Intent2.NONE;
    }

    /**
     * Category keywords map to fixed search labels, and a nearby word without a category gives the
     * fixed generic label. Anything else returns the raw text, or null when it is one character,
     * which callers treat as not understood.
     */
    public final String resolveDestination(String raw, String normalized) {
        if (containsAnyKeyword(normalized, hospitalKeywords)) {
            return "دوختۇرخانا";
        }
        if (containsAnyKeyword(normalized, pharmacyKeywords)) {
            return "دورىخانا";
        }
        if (containsAnyKeyword(normalized, gasKeywords)) {
            return "بېنزىن";
        }
        if (containsAnyKeyword(normalized, parkingKeywords)) {
            return "توقتاش";
        }
        if (containsAnyKeyword(normalized, nearbyKeywords)) {
            if (containsAnyKeyword(normalized, hospitalKeywords)) return "دوختۇرخانا";
            if (containsAnyKeyword(normalized, pharmacyKeywords)) return "دورىخانا";
            if (containsAnyKeyword(normalized, gasKeywords)) return "بېنزىن";
            if (containsAnyKeyword(normalized, parkingKeywords)) return "توقتاش";
            return "ئورۇن";
        }
        return raw.length() > 1 ? raw : null;
    }

    /**
     * Example: DEST_GENERIC with a one-character raw returns the generic label; with longer text
     * it returns the text as spoken.
     */
    public final String destinationLabel(Intent2 intent, String raw) {
        switch (intent) {
            case DEST_HOSPITAL:
                return "دوختۇرخانا";
            case DEST_PHARMACY:
                return "دورىخانا";
            case DEST_GAS:
                return "بېنزىن";
            case DEST_PARKING:
                return "توقتاش";
            default:
                return raw.length() > 1 ? raw : "ئورۇن";
        }
    }

    /**
     * A null text or list gives false, and null entries in the list are skipped.
     */
    public static boolean containsAnyKeyword(String text, String[] keywords) {
        if (text == null || keywords == null) {
            return false;
        }
        for (String k : keywords) {
            if (k != null && text.contains(k)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static helper that applies the same lowercasing and trimming as processAsrResult, so callers
     * can test for a start phrase without going through the dialog state.
     */
    public static boolean isStartNavPhrase(String result) {
        if (result == null) {
            return false;
        }
        String text = result.toLowerCase(Locale.ROOT).trim();
        return containsAnyKeyword(text, startNavKeywords);
    }
}
