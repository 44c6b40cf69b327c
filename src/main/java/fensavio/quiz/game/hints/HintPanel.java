/*
 * Builds the answer slots and the letter board from the company name, then replays the stored
 * state so the page looks as it did before. Taps on board buttons go through typeLetter into the
 * leftmost empty slot. Taps on slots matter only while a selection hint is open: they reveal
 * letters through pickSlot. Every change to slots or buttons is followed by save, which writes
 * revealed slots and typed buttons as comma lists, and by checkAnswer once the answer is full. The
 * stored button indices stay valid because the board is rebuilt identically from a name-seeded
 * random source.
 */
package fensavio.quiz.game.hints;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import fensavio.quiz.GameSettings;
import fensavio.quiz.SettingKey;
import fensavio.quiz.SettingsUtil;
import fensavio.quiz.callbacks.ClickHandler;
import fensavio.quiz.game.model.Company;

/**
 * The guessing itself: one answer slot per letter of the company's name and a board of letter
 * buttons holding the name's letters shuffled with some extra ones. Revealed slots, typed letters
 * and removed extra letters are kept in the company store, so a rebuilt page shows them again.
 */
public class HintPanel {

    // States of a letter button
    private static final int FREE = 0, TYPED = 1, REVEALED = 2, REMOVED = 3;

    private static final int EMPTY_COLOR = 0xFFE0E0E0, TYPED_COLOR = 0xFFFFFFFF, REVEALED_COLOR = 0xFFA5D6A7,
            LETTER_COLOR = 0xFF1565C0, TEXT_COLOR = 0xFF000000, LETTER_TEXT_COLOR = 0xFFFFFFFF;

    private GameSettings companyStore;
    private HintListener listener;
    // The open selection hint (LETTER_SELECTION_MODE or WORD_SELECTION_MODE), null when none
    private SettingKey selectionMode;
    private ButtonAction selectionAction;

    // The name's letters without spaces, upper case; slot i wants answer.charAt(i)
    private String answer;
    private Button[] slots;
    /**
     * Index of the word each slot belongs to. Word selection uses it to reveal every slot that
     * shares the tapped slot's word.
     */
    private int[] slotWord;
    // Letter button shown in each slot, -1 when the slot is empty
    private int[] slotButton;
    // Letter buttons: the answer's letters first (button i has answer.charAt(i)), then the extras
    private Button[] letters;
    /**
     * One of FREE, TYPED, REVEALED or REMOVED per letter button. Only FREE buttons accept a tap.
     */
    private int[] letterState;

    public HintPanel(GameSettings companyStore, LinearLayout slotContainer, LinearLayout letterContainer, Context context, Company company, HintListener listener) {
        this.companyStore = companyStore;
        this.listener = listener;
        // The words set the gaps between slot groups, while answer drops the whitespace. The slot
        // count therefore equals the summed word lengths: "COCA COLA" gives words COCA and COLA
        // and eight slots, 0–3 in word 0 and 4–7 in word 1.
        String[] words = company.getName().trim().toUpperCase(Locale.US).split("\\s+");
        answer = company.getName().trim().toUpperCase(Locale.US).replaceAll("\\s+", "");
        int count = answer.length();
        slots = new Button[count];
        slotWord = new int[count];
        slotButton = new int[count];
        slotContainer.removeAllViews();
        slotContainer.setOrientation(LinearLayout.HORIZONTAL);
        int slot = 0;
        for (int w = 0; w < words.length; w++) {
            // Words are separated by a gap half as wide as a slot
            if (w > 0) slotContainer.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 0.5f));
            for (int c = 0; c < words[w].length(); c++, slot++) {
                final int index = slot;
                slots[slot] = newButton(context, "", EMPTY_COLOR, TEXT_COLOR);
                slots[slot].setOnClickListener(new ClickHandler() {
                    @Override
                    public void handleClick(View v) {
                        pickSlot(index);
                    }
                });
                slotWord[slot] = w;
                slotButton[slot] = -1;
                slotContainer.addView(slots[slot], weighted());
            }
        }
        // The board has at least 14 buttons, an even number, laid out in two rows. The random
        // source is seeded with the name, so a rebuilt page shows the same board.
        Random random = new Random(answer.hashCode());
        // Worked numbers: an 8-letter name gives max(11, 14) = 14, which is already even, so two
        // rows of 7. A 12-letter name gives 15, rounded up to 16.
        int total = Math.max(count + 3, 14);
        total += total % 2;
        StringBuilder chars = new StringBuilder(answer);
        while (chars.length() < total) chars.append((char) ('A' + random.nextInt(26)));
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < total; i++) order.add(i);
        // Only the display position is shuffled. Button indices keep matching chars, so stored
        // indices still name the same letters after a rebuild.
        Collections.shuffle(order, random);
        letters = new Button[total];
        letterState = new int[total];
        letterContainer.removeAllViews();
        letterContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int p = 0; p < total; p++) {
            // A new row starts at positions 0 and total/2. Because total is even, the two rows are
            // always the same length.
            if (p % (total / 2) == 0) {
                row = new LinearLayout(context);
                letterContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final int index = order.get(p);
            letters[index] = newButton(context, String.valueOf(chars.charAt(index)), LETTER_COLOR, LETTER_TEXT_COLOR);
            letters[index].setOnClickListener(new ClickHandler() {
                @Override
                public void handleClick(View v) {
                    typeLetter(index);
                }
            });
            row.addView(letters[index], weighted());
        }
        // Runs last, after every slot and button exists, because restoring indexes into both
        // arrays.
        restore();
    }

    /**
     * Minimum sizes are zeroed so the weighted layout params alone decide each button's width,
     * even for long names with narrow slots.
     */
    private static Button newButton(Context context, String text, int background, int textColor) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(textColor);
        button.setBackgroundColor(background);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setPadding(0, 12, 0, 12);
        return button;
    }

    /**
     * Zero width with weight 1 makes every slot or letter in a row share the width equally.
     */
    private static LinearLayout.LayoutParams weighted() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        params.setMargins(2, 2, 2, 2);
        return params;
    }

    private void restore() {
        // Extras are removed before anything else, which leaves them REMOVED. The typed-letter
        // pass below then skips any stored index that points at one.
        if (SettingsUtil.getBoolean(companyStore, SettingKey.EXTRA_LETTERS_REMOVED)) removeExtras();
        // An empty stored string splits to a single empty element, hence the isEmpty check.
        // Reveals go before typed letters because reveal can take a typed button back.
        for (String slot : SettingsUtil.getString(companyStore, SettingKey.REVEALED_LETTERS, "").split(",")) {
            if (!slot.isEmpty()) reveal(Integer.parseInt(slot));
        }
        String[] typed = SettingsUtil.getString(companyStore, SettingKey.TYPED_LETTERS, "").split(",");
        for (int i = 0; i < typed.length && i < slots.length; i++) {
            int b = typed[i].isEmpty() ? -1 : Integer.parseInt(typed[i]);
            // A stored button is placed only when its slot is still empty and the button is FREE.
            // This keeps a button from ending up in two places when stored reveals and typed
            // letters overlap.
            if (b >= 0 && slotButton[i] < 0 && letterState[b] == FREE) place(i, b);
        }
    }

    /**
     * Stores the revealed slot positions and, per slot, the typed letter button (-1 for none).
     */
    private void save() {
        // Example output for four slots with slot 1 revealed and button 5 typed into slot 2:
        // revealed "1," and typed "-1,-1,5,-1,". The trailing empty fields vanish on split.
        StringBuilder revealed = new StringBuilder();
        StringBuilder typed = new StringBuilder();
        for (int i = 0; i < slots.length; i++) {
            if (isRevealed(i)) revealed.append(i).append(',');
            // Revealed slots are written as -1 here, so restore rebuilds them only through the
            // revealed list.
            typed.append(isRevealed(i) ? -1 : slotButton[i]).append(',');
        }
        SettingsUtil.putString(companyStore, SettingKey.REVEALED_LETTERS, revealed.toString());
        SettingsUtil.putString(companyStore, SettingKey.TYPED_LETTERS, typed.toString());
    }

    private boolean isRevealed(int slot) {
        // A slot counts as revealed when its button is in the REVEALED state. A typed button in
        // the same slot does not count.
        return slotButton[slot] >= 0 && letterState[slotButton[slot]] == REVEALED;
    }

    private void place(int slot, int b) {
        fill(slot, b, TYPED, TYPED_COLOR);
    }

    /**
     * Moves letter button b into the slot, in the given state.
     */
    private void fill(int slot, int b, int state, int color) {
        // The button is hidden rather than removed, so its place in the row is kept. clearSlot can
        // then just make it visible again.
        letterState[b] = state;
        letters[b].setVisibility(View.INVISIBLE);
        slotButton[slot] = b;
        slots[slot].setText(letters[b].getText());
        slots[slot].setBackgroundColor(color);
    }

    /**
     * Gives a typed letter back to the board; revealed slots stay.
     */
    private void clearSlot(int slot) {
        int b = slotButton[slot];
        // Does nothing for empty slots and for revealed or removed buttons, which is why
        // deleteSelection and reveal may call it on any slot.
        if (b < 0 || letterState[b] != TYPED) return;
        letterState[b] = FREE;
        letters[b].setVisibility(View.VISIBLE);
        slotButton[slot] = -1;
        slots[slot].setText("");
        slots[slot].setBackgroundColor(EMPTY_COLOR);
    }

    private void takeBack(int b) {
        // Clears every slot that currently shows button b, so the button is free before it is
        // revealed or removed.
        for (int i = 0; i < slots.length; i++) {
            if (slotButton[i] == b) clearSlot(i);
        }
    }

    /**
     * Puts the right letter into the slot for good. It takes the first answer button with that
     * letter not revealed yet, so restoring the reveals in any order uses the same buttons.
     */
    private void reveal(int slot) {
        if (isRevealed(slot)) return;
        clearSlot(slot);
        // The scan always stops inside the answer buttons. Each reveal uses a button carrying its
        // slot's letter, so a letter has no more revealed buttons than revealed slots, and an
        // unrevealed slot leaves at least one matching button.
        int b = 0;
        while (letterState[b] == REVEALED || answer.charAt(b) != answer.charAt(slot)) b++;
        // The chosen button may be typed into another slot. Taking it back first stops one button
        // from filling two slots.
        takeBack(b);
        fill(slot, b, REVEALED, REVEALED_COLOR);
    }

    private void typeLetter(int b) {
        // Typed, revealed and removed buttons ignore taps. A tap on a full answer finds no empty
        // slot and changes nothing.
        if (letterState[b] != FREE) return;
        for (int i = 0; i < slots.length; i++) {
            if (slotButton[i] < 0) {
                place(i, b);
                save();
                // Passing false means each full answer formed by typing is reported as wrong when
                // it does not match.
                checkAnswer(false);
                return;
            }
        }
    }

    /**
     * Reports a full answer. An answer that was already full and wrong before a reveal is not
     * reported as wrong again.
     */
    private void checkAnswer(boolean wasFull) {
        // Nothing is reported while any slot is empty. Every entry of slotButton is then a valid
        // index, so the loop below cannot hit -1.
        if (!isAnswerFull()) return;
        StringBuilder typed = new StringBuilder();
        for (int b : slotButton) typed.append(letters[b].getText());
        // The case-insensitive compare works because button text comes from the upper-cased answer
        // or from upper-case extras.
        if (typed.toString().equalsIgnoreCase(answer)) listener.onCorrect();
        else if (!wasFull) listener.onWrong();
    }

    private void pickSlot(int slot) {
        // Slot taps do nothing without an open selection hint, and a revealed slot cannot be
        // chosen. A wasted tap therefore leaves the hint open.
        if (selectionMode == null || isRevealed(slot)) return;
        // The state is taken before revealing so that an answer which was already full and wrong
        // is not reported a second time.
        boolean wasFull = isAnswerFull();
        for (int i = 0; i < slots.length; i++) {
            if (i == slot || (selectionMode == SettingKey.WORD_SELECTION_MODE && slotWord[i] == slotWord[slot])) reveal(i);
        }
        // The stored flag that startSelection set for this mode is cleared.
        SettingsUtil.setBoolean(companyStore, selectionMode, false);
        // The action is copied, and the fields cleared, before it runs. An action that opens a new
        // selection therefore keeps it.
        ButtonAction action = selectionAction;
        selectionMode = null;
        selectionAction = null;
        save();
        // The action runs before the answer check, so its effects come ahead of onCorrect or
        // onWrong.
        action.onAction(slots[slot]);
        checkAnswer(wasFull);
    }

    private void startSelection(SettingKey mode, ButtonAction action) {
        selectionMode = mode;
        selectionAction = action;
        SettingsUtil.setBoolean(companyStore, mode, true);
    }

    private void removeExtras() {
        // Only the extra buttons, from index answer.length() onward, are touched. Extras typed
        // into slots are taken back before being hidden.
        for (int b = answer.length(); b < letters.length; b++) {
            takeBack(b);
            letterState[b] = REMOVED;
            letters[b].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes back the last typed letter, the rightmost one in the answer.
     */
    public void revoke() {
        for (int i = slots.length - 1; i >= 0; i--) {
            if (slotButton[i] >= 0 && !isRevealed(i)) {
                clearSlot(i);
                save();
                return;
            }
        }
    }

    public void deleteSelection() {
        // Typed letters go back to the board. Revealed slots survive because clearSlot skips their
        // buttons.
        for (int i = 0; i < slots.length; i++) clearSlot(i);
        save();
    }

    public void revealRandomLetter() {
        // Collects the slots that are not revealed, including those holding a typed letter. A
        // random pick may therefore replace a typed letter.
        List<Integer> hidden = new ArrayList<>();
        for (int i = 0; i < slots.length; i++) {
            if (!isRevealed(i)) hidden.add(i);
        }
        if (hidden.isEmpty()) return;
        final boolean wasFull = isAnswerFull();
        // This uses an unseeded Random, unlike the board, so the chosen slot differs from call to
        // call.
        reveal(hidden.get(new Random().nextInt(hidden.size())));
        save();
        // The answer is checked once the option's click is handled, so that its cost comes first
        slots[0].post(new Runnable() {
            @Override
            public void run() {
                // The null check covers a release that runs before the posted check does. Release
                // also nulls the slots, so the check must not run after it.
                if (listener != null) checkAnswer(wasFull);
            }
        });
    }

    /**
     * The next tapped slot gets its letter revealed, then action runs with that slot.
     */
    public void selectLetter(ButtonAction action) {
        startSelection(SettingKey.LETTER_SELECTION_MODE, action);
    }

    /**
     * The next tapped slot gets its whole word revealed, then action runs with that slot.
     */
    public void selectWord(ButtonAction action) {
        startSelection(SettingKey.WORD_SELECTION_MODE, action);
    }

    public void hideExtraLetters() {
        removeExtras();
        // The flag is stored after removal so that restore hides the extras again on the next
        // build.
        SettingsUtil.setBoolean(companyStore, SettingKey.EXTRA_LETTERS_REMOVED, true);
        save();
    }

    public boolean hasExtraLetters() {
        // Extras that are typed into slots still count as present. Only REMOVED ones are excluded.
        for (int b = answer.length(); b < letters.length; b++) {
            if (letterState[b] != REMOVED) return true;
        }
        return false;
    }

    public boolean isAnswerFull() {
        // An empty name gives no slots, so the answer counts as full.
        for (int b : slotButton) {
            if (b < 0) return false;
        }
        return true;
    }

    public int getHintCount() {
        // Reads the store's hint counter. Nothing in this class writes it.
        return SettingsUtil.getInt(companyStore, SettingKey.HINTS_USED);
    }

    /**
     * Drops the listeners and references once the page goes away, so the views and store stop
     * being held. No other method should be called afterwards.
     */
    public void release() {
        for (Button slot : slots) slot.setOnClickListener(null);
        for (Button letter : letters) letter.setOnClickListener(null);
        slots = null;
        letters = null;
        companyStore = null;
        listener = null;
        selectionAction = null;
    }
}
