/*
 * Text field editor for decimal or integer input, built only by its two factory methods. Each
 * factory puts a range converter into the attribute map just long enough for the constructor to
 * read it, then installs a locale or integer formatter, with grouping on when the item asks for
 * it. setText keeps only text the converter can parse, rewriting it into its formatted form.
 */
package app.editor.table;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Cell editor for number fields. Validates input with an appropriate
 * {@link app.util.Converter}.
 * 
 */
final class NumberFieldEditor extends TextFieldEditor {

    private NumberFieldEditor(final OptionItem dialK, final Map attrMap) {
        super(dialK, attrMap);
    }

    void setText(final String text, final boolean enabled) {
        // Captured before any change so a failed parse can put it back.
        final String oldVal = this.lastText;

        try {
            // All we are doing here is checking to insure it is a valid number.
            final Object val = this.converter.parse(text, item.getLocale());
            // Parsing and formatting again normalizes the text; a null result is formatted as an
            // Object.
            final String newVal = this.converter.format(val,
                val != null ? val.getClass() : Object.class);

            super.setText(newVal, enabled);
            // The component is written only when its text differs from the normalized text.
            if (!textComponent.getText().equals(newVal)) {
                textComponent.setText(newVal);
            }
        } catch (final Exception e) {
            // Any exception from parsing or formatting restores the previous text instead of
            // keeping invalid input.
            textComponent.setText(oldVal);
        }
    }

    public static NumberFieldEditor createDecimalEditor(final OptionItem item, final Map attrMap) {
        final boolean f = OptionItem.breakFlag;
        final Locale locale = (Locale) item.getAttribute(DoubleOptionKeys.LOCALE);
        final Object minVal = item.getAttribute(DoubleOptionKeys.MIN_VALUE);
        final Object maxVal = item.getAttribute(DoubleOptionKeys.MAX_VALUE);
        // Going through toString keeps the value as printed, so 0.1 becomes exactly 0.1 rather
        // than its binary expansion. A non-Double attribute, or the flag being set, falls back to
        // the default bound.
        final BigDecimal min = (minVal instanceof Double && !f) ? new BigDecimal(minVal.toString()) : DecimalRange.MIN;
        final BigDecimal max = (maxVal instanceof Double && !f) ? new BigDecimal(maxVal.toString())
                : DecimalRange.MAX;
        final Map attrs = (attrMap != null) ? attrMap : new HashMap();
        final DecimalRange dv = new DecimalRange(locale, min, max);
        // The caller's map is borrowed, so its previous converter entry is saved here.
        final boolean hadConstraint = attrs.containsKey(EditorKeys.CONVERTER);
        final Object oldConstraint = attrs.get(EditorKeys.CONVERTER);
        attrs.put(EditorKeys.CONVERTER, dv);
        final NumberFieldEditor cell = new NumberFieldEditor(item, attrs);
        final DecimalFormatter numberEdVal = new DecimalFormatter(locale);
        final Object useGrouping = item.getAttribute(DoubleOptionKeys.GROUPING);
        if (Boolean.TRUE.equals(useGrouping))
            numberEdVal.setGrouping(true);
        cell.setFormatter(numberEdVal);
        // Puts back the saved entry, or removes the temporary one if none existed. With the flag
        // set, the entry is removed in both cases.
        if (hadConstraint) {
            attrs.put(EditorKeys.CONVERTER, oldConstraint);
            if (f)
                attrs.remove(EditorKeys.CONVERTER);
        } else
            attrs.remove(EditorKeys.CONVERTER);
        return cell;
    }

    /**
     * Works like createDecimalEditor, but with Integer bounds, no locale and the integer converter
     * key.
     */
    public static NumberFieldEditor createIntegerEditor(final OptionItem item, final Map attrMap) {
        final boolean f = OptionItem.breakFlag;
        final Object minVal = item.getAttribute(IntOptionKeys.MIN_VALUE);
        final Object maxVal = item.getAttribute(IntOptionKeys.MAX_VALUE);
        final BigInteger min = (minVal instanceof Integer && !f) ? new BigInteger(minVal.toString())
                : IntegerRange.MIN;
        final BigInteger max = (maxVal instanceof Integer && !f) ? new BigInteger(maxVal.toString())
                : IntegerRange.MAX;
        final Map attrs = (attrMap != null) ? attrMap : new HashMap();
        final IntegerRange fv = new IntegerRange(min, max);
        final boolean hadConstraint = attrs.containsKey(IntegerEditorKeys.CONVERTER);
        final Object oldConstraint = attrs.get(IntegerEditorKeys.CONVERTER);
        attrs.put(IntegerEditorKeys.CONVERTER, fv);
        final NumberFieldEditor cell = new NumberFieldEditor(item, attrs);
        final IntegerFormatter numberEdVal = new IntegerFormatter();
        final Object useGrouping = item.getAttribute(IntOptionKeys.GROUPING);
        if (Boolean.TRUE.equals(useGrouping))
            numberEdVal.setGrouping(true);
        cell.setFormatter(numberEdVal);
        if (hadConstraint) {
            attrs.put(IntegerEditorKeys.CONVERTER, oldConstraint);
            if (f)
                attrs.remove(IntegerEditorKeys.CONVERTER);
        } else
            attrs.remove(IntegerEditorKeys.CONVERTER);
        return cell;
    }
}
