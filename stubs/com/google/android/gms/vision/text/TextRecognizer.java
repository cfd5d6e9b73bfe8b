/*
 * Replacement for Google Play services' vision TextRecognizer (com.google.android.gms.vision.text),
 * whose OCR module no machine here has. It hands the work to Debian's tesseract (packages
 * tesseract-ocr and tesseract-ocr-eng): detect writes the frame's bitmap to a temporary PNG, runs
 * `tesseract <png> stdout tsv` and makes one TextBlock per tesseract block. It is not operational
 * where the tesseract program can't be run.
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextRecognizer {
    private final String program = System.getProperty("tesseract.program", "tesseract");

    public boolean isOperational() {
        try {
            Process process = new ProcessBuilder(program, "--version").redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            return process.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * TSV rows are: level, page, block, paragraph, line, word, left, top, width, height,
     * confidence, text. A level-2 row gives a block's box and level-5 rows its words.
     */
    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        File png = null;
        try {
            png = File.createTempFile("frame", ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                frame.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process process = new ProcessBuilder(program, png.getPath(), "stdout", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            Rect box = null;
            StringBuilder text = new StringBuilder();
            String lineKey = null;
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String row;
                while ((row = reader.readLine()) != null) {
                    String[] cells = row.split("\t", -1);
                    if (cells.length < 12 || !cells[0].matches("\\d+")) {
                        continue;
                    }
                    if (cells[0].equals("2")) {
                        addBlock(blocks, text, box);
                        int left = Integer.parseInt(cells[6]);
                        int top = Integer.parseInt(cells[7]);
                        box = new Rect(left, top, left + Integer.parseInt(cells[8]),
                                top + Integer.parseInt(cells[9]));
                        text.setLength(0);
                        lineKey = null;
                    } else if (cells[0].equals("5") && !cells[11].trim().isEmpty()) {
                        String key = cells[3] + "." + cells[4];
                        if (lineKey != null) {
                            text.append(key.equals(lineKey) ? " " : "\n");
                        }
                        lineKey = key;
                        text.append(cells[11].trim());
                    }
                }
            }
            addBlock(blocks, text, box);
            process.waitFor();
        } catch (IOException e) {
            blocks.clear();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (png != null) {
                png.delete();
            }
        }
        return blocks;
    }

    private static void addBlock(SparseArray<TextBlock> blocks, StringBuilder text, Rect box) {
        if (box != null && text.length() > 0) {
            blocks.append(blocks.size(), new TextBlock(text.toString(), box));
        }
    }

    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
