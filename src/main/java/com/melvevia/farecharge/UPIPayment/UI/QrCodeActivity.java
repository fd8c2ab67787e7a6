/*
 * Reads a Bank from the SelectedBank extra and lays out its name above an ImageView, all in code.
 * It then builds a UPI pay URI from the account number and IFSC code and draws it as a 400 by 400
 * QR bitmap with ZXing. An encoding failure only prints the stack trace, leaving the image empty.
 */
package com.melvevia.farecharge.UPIPayment.UI;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvevia.farecharge.Util.Bank;

/**
 * Shows the selected bank's name and the UPI QR code that pays into its account.
 */
public class QrCodeActivity extends AppCompatActivity {
    private static final int SIZE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bank bank = (Bank) getIntent().getSerializableExtra("SelectedBank");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(bank.getBankName());
        layout.addView(name);
        ImageView qr = new ImageView(this);
        layout.addView(qr);
        setContentView(layout);

        String upi = "upi://pay?pa=" + bank.getAccountNo() + "@" + bank.getIfscCode() + ".ifsc.npci&pn=" + bank.getBankName();
        try {
            BitMatrix matrix = new QRCodeWriter().encode(upi, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            // Flattens the matrix row by row: index i maps to column i % SIZE and row i / SIZE, so
            // i = 401 is x 1, y 1 and i = 399 is the last pixel of row 0.
            for (int i = 0; i < pixels.length; i++)
                pixels[i] = matrix.get(i % SIZE, i / SIZE) ? Color.BLACK : Color.WHITE;
            qr.setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
