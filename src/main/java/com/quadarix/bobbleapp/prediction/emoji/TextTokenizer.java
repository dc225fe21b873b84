/*
 * Turns lowercase text into a list of vocabulary ids for the emoji model. Text that passes a
 * letter, space and punctuation check is padded with '-' or cut to 60 characters, and each
 * character is looked up in the vocabulary from LanguageManager. Rejected text yields an empty
 * list.
 */
package com.quadarix.bobbleapp.prediction.emoji;

import com.quadarix.bobbleapp.analytics.LanguageManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Tokenizes input text & performs necessary adjustments
 */
public class TextTokenizer {
    /**
     * Counts only lowercase ASCII letters, so callers lowercase first. Rejects text with fewer
     * than 2 letters, with spaces making up more than half its length, or with ',', '.' and '!'
     * making up more than 60%. Example: "a b" has 2 letters and 1 space in 3 characters, and 1 ≤
     * 1.5, so it is accepted; "" has no letters and is rejected.
     */
    private static String isAcceptable(String text) {
        Pattern pattern = Pattern.compile("[a-z]");
        int punctuationCount = 0;
        int letterCount = 0;
        int spaceCount = 0;
        for (char c : text.toCharArray()) {
            if (pattern.matcher(Character.toString(c)).matches()) {
                letterCount++;
            }
            if (c == ',' || c == '.' || c == '!') {
                punctuationCount++;
            }
            if (c == ' ') {
                spaceCount++;
            }
        }
        int length = text.length();
        if (letterCount < 2) {
            return "reject";
        }
        double d = length;
        if (spaceCount > d * 0.5d) {
            return "reject";
        }
        return ((double) punctuationCount) > d * 0.6d ? "reject" : "accept";
    }

    /**
     * Example: "hi" becomes "hi" followed by 58 dashes, and a 70-character text keeps its first 60
     * characters.
     */
    private static String padOrTruncate(String text) {
        int i = 0;
        if (text.length() < 60) {
            StringBuilder sb = new StringBuilder(text);
            while (i < 60 - text.length()) {
                sb.append("-");
                i++;
            }
            return sb.toString();
        } else if (text.length() == 60) {
            return text;
        } else {
            return text.substring(0, Math.min(text.length(), 60));
        }
    }

    public static List<Integer> tokenize(String text) {
        List<Integer> tokens;
        LinkedHashMap<Character, Integer> vocab = LanguageManager.getInstance().loadVocab();
        if (isAcceptable(text).equalsIgnoreCase("accept")) {
            String padded = padOrTruncate(text);
            List<Character> characters = new ArrayList<>();
            for (char c : padded.toCharArray()) {
                characters.add(Character.valueOf(c));
            }
            tokens = new ArrayList<>();
            for (Character ch : characters) {
                // A character absent from the vocabulary adds null, so the list stays 60 long even
                // when it holds unknown characters.
                tokens.add(vocab.get(Character.valueOf(ch.charValue())));
            }
        } else {
            tokens = new ArrayList<>();
        }
        return tokens;
    }
}
