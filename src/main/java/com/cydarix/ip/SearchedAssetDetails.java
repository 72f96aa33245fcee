package com.cydarix.ip;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.adapters.AllAssetListAdapter;
import com.cydarix.ip.apis.ApiInterfacePTL;
import com.cydarix.ip.apis.RetrofitClientPTL;
import com.cydarix.ip.model.allAssetDetailsModel;
import com.cydarix.ip.model.cityEmplNameModel;
import com.cydarix.ip.model.recordModel;
import com.cydarix.ip.utils.SelectListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the assets returned for one code and can export them as a paginated PDF. The selection
 * callbacks are left empty here.
 */
public class SearchedAssetDetails extends AppCompatActivity implements SelectListener {
    RecyclerView assetDetailsRv;
    CardView noDataViewCv;
    RelativeLayout exportToPdfRl;
    private List<allAssetDetailsModel> allAssetDataList;
    RelativeLayout closePdfDetailsRl;
    String selectedType;
    private AllAssetListAdapter assetListAdapter;
    List<String> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searched_asset_details);
        showCustomTitle();
        assetDetailsRv = findViewById(R.id.empAssetDetailsRv);
        noDataViewCv = findViewById(R.id.noDataView);
        noDataViewCv.setVisibility(View.GONE);
        exportToPdfRl = findViewById(R.id.exportToPdf);
        closePdfDetailsRl = findViewById(R.id.closePdfDetails);
        String mainCode = getIntent().getStringExtra("MAIN_CODE");
        selectedType = getIntent().getStringExtra("SELECTED_ITEM");
        // Loading starts only for a non-empty code. Otherwise the list stays blank.
        if (!mainCode.equals("")) {
            getAllAssetDetails(mainCode);
        }
        // Request code 1 is the value checked in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        exportToPdfRl.setOnClickListener(e -> {
            if (allAssetDataList != null && !allAssetDataList.isEmpty()) {
                exportDataToPDF(allAssetDataList);
            } else {
                Toast.makeText(SearchedAssetDetails.this, "No data to export", Toast.LENGTH_SHORT).show();
            }
        });
        closePdfDetailsRl.setOnClickListener(e -> finish());
    }

    /**
     * Fetches the assets for mainCode and binds them to the list. The callbacks run on the main
     * thread, so views are touched directly.
     */
    private void getAllAssetDetails(String mainCode) {
        final ProgressDialog dialog = ProgressDialog.show(SearchedAssetDetails.this, "Example Company",
                "Loading...", true);
        ApiInterfacePTL apiInterface = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
        Call<List<allAssetDetailsModel>> call = apiInterface.getAllAssetData("api/getAssetUserName/" + mainCode);
        call.enqueue(new Callback<List<allAssetDetailsModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<allAssetDetailsModel>> call, @NonNull Response<List<allAssetDetailsModel>> response) {
                // The progress dialog is dismissed 1000 ms after a response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 1000);
                // A null body shows the no-data card and the HTTP message. A non-null empty body
                // shows nothing, and allAssetDataList stays null, so export reports "No data to
                // export".
                if (response.body() != null) {
                    if (!Objects.requireNonNull(Objects.requireNonNull(response).body()).isEmpty()) {
                        List<allAssetDetailsModel> allAssetDxModelList = response.body();
                        // The export uses this separate copy. The adapter is given the response
                        // list itself.
                        allAssetDataList = new ArrayList<>();
                        allAssetDataList.addAll(allAssetDxModelList);
                        assetListAdapter = new AllAssetListAdapter(SearchedAssetDetails.this, allAssetDxModelList, SearchedAssetDetails.this);
                        RecyclerView.LayoutManager recyle = new LinearLayoutManager(getApplicationContext());
                        assetDetailsRv.setLayoutManager(recyle);
                        assetDetailsRv.setAdapter(assetListAdapter);
                    }
                } else {
                    noDataViewCv.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<List<allAssetDetailsModel>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(),
                        "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Draws one page per block of items: logo, title, then two-column item entries separated by
     * lines. The file is written to Downloads and then opened in a PDF viewer.
     */
    private void exportDataToPDF(List<allAssetDetailsModel> assetList) {
        PdfDocument pdfDocument = new PdfDocument();
        Paint paint = new Paint();
        paint.setTextSize(10f);
        paint.setColor(Color.BLACK);

        Paint linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(1);

        int pageWidth = 600;
        int pageHeight = 1150;
        int startY = 20;
        int lineHeight = 20;
        int margin = 20;
        // Pages are counted by the heights the items are placed by below: each page's first item
        // starts at y = 115, and an item that does not fit above y = 1100 goes to the next page.
        int pageCount = 1;
        for (int i = 0, y = 115; i < assetList.size(); i++) {
            if (y + 200 > pageHeight - 50) {
                pageCount++;
                y = 115;
            }
            String attrs = assetList.get(i).getAttr_detail();
            y += Math.max(assetList.get(i).getUser_detail().contains(":") ? 110 : 90, 20 + 20 * attrs.replace("<br/>", "\n").split(",").length) + 40;
        }

        int itemIndex = 1; // Track item number

        for (int pageNumber = 1; pageNumber <= pageCount; pageNumber++) {
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            Canvas canvas = page.getCanvas();

            // Drawing company logo
            Bitmap logoBitmap = getBitmapFromDrawable(R.drawable.iplogo); // Retrieve the drawable as a Bitmap
            int currentY = startY;

            if (logoBitmap != null) {
                int logoWidth = 250;
                int logoHeight = 35;
                // The logo is scaled to a fixed 250x35 without filtering, whatever its source
                // aspect ratio.
                Bitmap scaledLogo = Bitmap.createScaledBitmap(logoBitmap, logoWidth, logoHeight, false); // Scale the logo
                // Integer division centres the logo at x = (600 - 250) / 2 = 175.
                canvas.drawBitmap(scaledLogo, (pageWidth - logoWidth) / 2, currentY, paint); // Center the logo
                // With the logo drawn, the title baseline is 20 + 35 + 20 = 75.
                currentY += logoHeight + lineHeight;
            } else {
                Log.e("BitmapError", "Failed to load drawable as Bitmap."); // Debugging
            }

            // Bold, centred title
            Typeface boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            paint.setTypeface(boldTypeface);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("Asset Details Report :- " + selectedType, pageWidth / 2, currentY, paint);
            // After the title, the first item starts at y = 115. An item is drawn only while
            // currentY + 200 <= 1100.
            currentY += margin + 20; // Adjust spacing after the title

            paint.setTextAlign(Paint.Align.LEFT); // Set back to left alignment for the rest
            // itemIndex is declared outside the page loop, so each page resumes at the first item
            // the previous page could not fit. It is 1-based, and the same number is printed as
            // the item label.
            for (; itemIndex <= assetList.size(); itemIndex++) {
                allAssetDetailsModel item = assetList.get(itemIndex - 1);

                // Space reserved for each item's content
                int itemHeight = 200;

                // If the item does not fit above y = 1100, continue on the next page
                if (currentY + itemHeight > pageHeight - 50) {
                    // The break leaves itemIndex unchanged, so the item that did not fit is drawn
                    // first on the next page.
                    break;
                }

                // Bold is set again for every item because the previous item left the paint in the
                // normal typeface.
                paint.setTypeface(boldTypeface); // Apply bold for specified parts

                // Draw item number on the left side
                canvas.drawText(String.valueOf(itemIndex), margin, currentY, paint);
                // The attributes column starts level with the item number
                int attrY = currentY;
                // attrY keeps the item's starting row, so the right-hand attribute column begins
                // level with the item number and not below the asset lines.
                currentY += 30;

                // Draw the first column: Asset details on the left side
                canvas.drawText("ID: " + item.getId_detail(), margin + 10, currentY, paint);
                currentY += 20;
                canvas.drawText("Description: " + item.getDescription(), margin + 10, currentY, paint);
                currentY += 20;
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)); // Apply normal for the rest
                canvas.drawText("Serial No: " + item.getSerial_no(), margin + 10, currentY, paint);
                currentY += 20;

                // User details below the asset details
                if (item.getUser_detail().contains(":")) {
                    // This runs only when the user text holds ':'. Empty parts are kept, so index 1
                    // exists even when nothing follows the ':'.
                    String[] userDetails = item.getUser_detail().split(":", -1);
                    String userName = userDetails[0];
                    String userPartNo = userDetails[1];
                    canvas.drawText("User Detail: " + userName, margin + 10, currentY, paint);
                    currentY += 20;
                    canvas.drawText("             " + userPartNo, margin + 10, currentY, paint);
                }


                // Draw the second column: Attributes on the right side
                paint.setTypeface(boldTypeface); // Apply bold for specified parts
                // Attribute rows are drawn 10 units below attrY, level with the left column's
                // rows.
                canvas.drawText("Attributes:", margin + 260, attrY + 10, paint);
                attrY += 20;
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)); // Apply normal for the rest
                // Each comma-separated attribute gets its own row, 20 units apart. "<br/>" becomes
                // a newline before the split.
                for (String attr : item.getAttr_detail().replace("<br/>", "\n").split(",")) {
                    canvas.drawText("- " + attr.trim(), margin + 260, attrY + 10, paint);
                    attrY += 20;
                }

                // Draw a line below the taller of the two columns
                currentY = Math.max(currentY, attrY) + 20;
                canvas.drawLine(margin, currentY, pageWidth - margin, currentY, linePaint);
                currentY += lineHeight; // Adjust spacing for the next item
            }

            // Draw the page number at the bottom left
            paint.setTextAlign(Paint.Align.LEFT);
            // The page number sits at y = 1140, below the 1100 limit that items respect.
            canvas.drawText("Page " + pageNumber + " of " + pageCount, margin, pageHeight - 10, paint);

            pdfDocument.finishPage(page);
        }

        // Save the document as a file in Downloads
        String fileName = "AssetDetails_" + System.currentTimeMillis() + ".pdf";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);

        try {
            pdfDocument.writeTo(new FileOutputStream(file));
            Toast.makeText(this, "PDF saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();

            // Open the PDF
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match the FileProvider declared as package name + ".provider".
            // The viewer gets read access to this file only through the granted URI.
            intent.setDataAndType(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() +
                    ".provider", file), "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // Grant permission to read the file

            startActivity(intent);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error saving PDF", Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            // The PDF is saved, but no app can open it (or no URI can be made for it)
            e.printStackTrace();
        }

        // This is reached after a successful write or a caught exception.
        pdfDocument.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so the length is checked
        // before index 0.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(recordModel prDetailsModel) {

    }

    @Override
    public void onCityEmplItemClicked(cityEmplNameModel cityEmplNameModel) {

    }

    @Override
    public void onAssetItemClicked(allAssetDetailsModel allAssetDxModel) {

    }

    // Converts a drawable resource to a bitmap
    private Bitmap getBitmapFromDrawable(int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(this, drawableId);
        // A BitmapDrawable returns its own bitmap. Any other drawable is rasterised at its
        // intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * Requires the theme to supply a support action bar. Its title is replaced by the inflated
     * custom layout on a fixed background colour.
     */
    private void showCustomTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // Disable default title display
        actionBar.setDisplayShowTitleEnabled(false);
        // Set the background color for the action bar
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#1B4386")); // Custom color
        actionBar.setBackgroundDrawable(colorDrawable); // Apply the color to the action bar
        View customView = getLayoutInflater().inflate(R.layout.tracking_actionbar, null); // Inflate custom layout
        actionBar.setCustomView(customView); // Set the custom view to the action bar
    }

}
