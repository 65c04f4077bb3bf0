/*
 * Shows a grid of ten mock tests in five difficulty pairs, and on each tap decides whether to
 * start a test, resume one, or show a blocking dialog. onStart opens the question database, reads
 * which test is marked running, and registers a connectivity receiver. That receiver is the only
 * place the grid's adapter is set, and it also loads or hides the banner ad depending on the user
 * category from SessionManager. onItemClick weighs four things: the tapped test number, its stored
 * status in Mocktesttabfree, the running test id and the user category. onStop unregisters the
 * receiver and closes the database, so onStart must run again before either is used.
 */
package com.velnovia.ibm;

import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velnovia.ibm.adapters.CustomExamListAdapter;
import com.velnovia.ibm.database.QuestionDatabase;

public class Examlistscreen extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * These three arrays run in parallel by index and are all passed to CustomExamListAdapter;
     * titles come in pairs, so tests 1–2 are "Easy" and 9–10 are "Brain Teaser", matching the
     * level pairs in onItemClick.
     */
    String[] noarrayhidden = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    String[] arraytitle = {"Easy", "Easy", "Moderate", "Moderate", "Difficult", "Difficult", "Challenging", "Challenging", "Brain Teaser", "Brain Teaser"};
    int[] testidarray = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    CustomExamListAdapter adapter;
   GridView gridv;
    LinearLayout layoutgrid;
    //for advertise
    AdView mAdView;
    /**
     * Rebuilt on every tap and handed to the launched activity as extras: "Testkey", "Level" and,
     * only when a test starts fresh, "Keynull".
     */
    Bundle b = null;
    QuestionDatabase data;
    SessionManager sm;
    String level;
    String value = null;
    String value2 = null;
    boolean show = true;
    /**
     * Id of the running test as read in onStart; 0 means none is running, and it is not refreshed
     * until onStart runs again.
     */
    int datares;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.examlistscreen, container, false);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        data = new QuestionDatabase(getActivity());

        sm = new SessionManager(getActivity());
        datares = getDatafromMock();
        //for advertisement banner
        mAdView = (AdView) getActivity().findViewById(R.id.adView);
        getActivity().registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Stores the device's ANDROID_ID in the shared AppConstants field for other classes to
        // read.
        AppConstants.deviceid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        layoutgrid = (LinearLayout) getActivity().findViewById(R.id.layoutmockscreen);
        gridv = (GridView) getActivity().findViewById(R.id.gridlayoutexamlist);
        gridv.setOnItemClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart, which registers the receiver and opens a new helper each time.
        getActivity().unregisterReceiver(mConnReceiver);
        data.close();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menuxml, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens the scorecard and still falls through to the superclass, so the returned value is
        // whatever the default handling reports.
        if (item.getItemId() == R.id.actionid) {
            Intent i = new Intent(getActivity(), ResultScoreCard.class);
            getActivity().startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    public void internetDialog() {
        // Not cancelable by back or outside touch, so the two buttons are the only way out; the
        // settings button opens the system settings screen, then dismisses.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_internet_doalogue);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvcontent = (TextView) dialog.findViewById(R.id.tvtitlecontent);
        Button btncancel = (Button) dialog.findViewById(R.id.primary_buttonforcancel);
        Button btnsettings = (Button) dialog.findViewById(R.id.primary_buttonforSettings);
        tvcontent.setText("Internet Connection not available.Check your connection for further access");
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnsettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent settings = new Intent(Settings.ACTION_SETTINGS);
                startActivity(settings);
                dialog.dismiss();


            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The test number comes from the tile's testview1 text, so that text must be a plain
        // integer or parseInt throws NumberFormatException.
        TextView tview = (TextView) view.findViewById(R.id.testview1);
        int posindex = Integer.parseInt(tview.getText().toString());

        // Maps tile pairs to level strings: tile 7 falls in the 7–8 pair and gives "4". A number
        // outside 1–10 matches no branch and leaves levelvalue as set by the previous tap, or null
        // on the first.
        if (posindex == 1 || posindex == 2) {
            levelvalue = "1";
        } else if (posindex == 3 || posindex == 4) {
            levelvalue = "2";
        } else if (posindex == 5 || posindex == 6) {
            levelvalue = "3";
        } else if (posindex == 7 || posindex == 8) {
            levelvalue = "4";
        } else if (posindex == 9 || posindex == 10) {
            levelvalue = "5";
        }

        value = checkStatus(posindex);// stored status of this test, null if never started

        b = new Bundle();
        b.putInt("Testkey", posindex);
        b.putString("Level", levelvalue);
        // Tests 1 and 2 are open to every user category; higher tests need category "paid",
        // otherwise the upgrade dialog appears.
        if (posindex <= 2) {
            // With no running test (datares 0), a test with no stored status starts fresh through
            // the start screen, a "running" one resumes, and a "finish" one does nothing on tap.
            if (datares == 0) {
                if (value == null) {
                    b.putBoolean("Keynull", true);
                    Intent i = new Intent(getActivity(), StartScreenMockupActivity.class);
                    i.putExtras(b);
                    startActivity(i);
                } else if (value.equalsIgnoreCase("running") && value != null) {
                    Intent i1 = new Intent(getActivity(), MockupTestNewActivity.class);
                    i1.putExtras(b);
                    startActivity(i1);
                } else if (value.equalsIgnoreCase("finish")) {
                }
            } else if (datares > 0) {

                if (value == null) {
                    examDialogAlert();
                } else if (value.equalsIgnoreCase("running") && value != null) {
                    Intent i1 = new Intent(getActivity(), MockupTestNewActivity.class);
                    i1.putExtras(b);
                    startActivity(i1);
                } else if (value.equalsIgnoreCase("finish")) {
                }
            }
        }
       else  if (sm.getUserCateog().equalsIgnoreCase("paid") && posindex > 2) {
            if (datares == 0) {
                if (value == null) {
                    b.putBoolean("Keynull", true);
                    Intent i = new Intent(getActivity(), StartScreenMockupActivity.class);
                    i.putExtras(b);
                    startActivity(i);

                } else if (value.equalsIgnoreCase("running") && value != null) {
                    Intent i1 = new Intent(getActivity(), MockupTestNewActivity.class);
                    i1.putExtras(b);
                    startActivity(i1);
                } else if (value.equalsIgnoreCase("finish")) {
                }
            } else if (datares > 0) {

                if (value == null) {
                    examDialogAlert();
                } else if (value.equalsIgnoreCase("running") && value != null) {
                    Intent i1 = new Intent(getActivity(), MockupTestNewActivity.class);
                    i1.putExtras(b);
                    startActivity(i1);
                } else if (value.equalsIgnoreCase("finish")) {
                }
            }

        } else {
            showDialogPremium();

        }
    }

    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo currentNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            netinfo = currentNetworkInfo.isConnectedOrConnecting();
            // Ads are requested only for "free" users who are online; everyone else gets the
            // banner hidden.
            if (sm.getUserCateog().equalsIgnoreCase("free") && netinfo == true) {
                new LoadAdvertisement().execute();
            } else {
                mAdView.setVisibility(View.GONE);
            }
            // Online, the grid is shown with a new adapter each time. Offline free users get the
            // grid hidden plus a toast, while offline users of any other category still see the
            // grid.
            if (currentNetworkInfo.isConnectedOrConnecting() == true) {

                try {
                    layoutgrid.setVisibility(View.VISIBLE);
                    adapter = new CustomExamListAdapter(getActivity(), noarrayhidden, testidarray, arraytitle);
                    gridv.setAdapter(adapter);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            } else if (sm.getUserCateog().equalsIgnoreCase("free")) {
                layoutgrid.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), AppConstants.alertnetmesg, Toast.LENGTH_LONG).show();
            } else {
                layoutgrid.setVisibility(View.VISIBLE);
                adapter = new CustomExamListAdapter(getActivity(), noarrayhidden, testidarray, arraytitle);
                gridv.setAdapter(adapter);
            }
        }
    };
    boolean netinfo;
    String levelvalue;

    /**
     * The integer id is concatenated into the query. If several rows share the Testid, the loop
     * keeps the Status of the last row returned; with no row it returns null.
     */
    public String checkStatus(int postt) {
        String sttt = null;
        SQLiteDatabase db = data.getReadableDatabase();
        Cursor cr = db.rawQuery("Select * from Mocktesttabfree where Testid=" + postt + " ", null);
        while (cr.moveToNext()) {

            sttt = cr.getString(cr.getColumnIndex("Status"));

        }
        cr.close();
        return sttt;

    }

    /**
     * Not cancelable by back or outside touch; the pay button opens checkpay, and the question
     * count in the third line comes from SessionManager.getLimitVar().
     */
    public void showDialogPremium() {
        final Dialog d2 = new Dialog(getActivity());
        d2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d2.setContentView(R.layout.showdialogpremkumlayout);
        d2.setCancelable(false);
        d2.setCanceledOnTouchOutside(false);
        TextView tvtitle = (TextView) d2.findViewById(R.id.tvtitle);
        TextView tvcontent1 = (TextView) d2.findViewById(R.id.statement1view);
        TextView tvcontent2 = (TextView) d2.findViewById(R.id.statement2view);
        TextView tvcontent3 = (TextView) d2.findViewById(R.id.statement3view);
        Button btncancel = (Button) d2.findViewById(R.id.primary_buttonforcancel);
        Button btnpay = (Button) d2.findViewById(R.id.primary_buttonforpay);
        tvtitle.setText("Get Pro");
        tvcontent1.setText(Html.fromHtml("You have "+AppConstants.companypapername+" <B>free</B> version."));
        tvcontent2.setText(Html.fromHtml("In <B>free</B> version You can only take <b>2 easy level</b> Mockup Tests."));
        tvcontent3.setText(Html.fromHtml("To access all <b>10 Mockup Tests</b> and all <B>" + sm.getLimitVar() + "</B> questions be Pro Member."));
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d2.dismiss();
            }
        });

        btnpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent showprem = new Intent(getActivity(), checkpay.class);
                getActivity().startActivity(showprem);
                d2.dismiss();


            }
        });

        d2.show();
    }

    public int getDatafromMock() {
        int id = 0;
        SQLiteDatabase db = data.getReadableDatabase();
        // limit 0,1 returns at most one row, so id is the second column (index 1) of the first
        // running row, or stays 0 when no test is running.
        Cursor cr = db.rawQuery("Select * from Mocktesttabfree where Status='running' limit 0,1 ", null);

        while (cr.moveToNext()) {
            id = cr.getInt(1);
        }
        cr.close();
        return id;
    }

    public void examDialogAlert() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.examalert);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvcontent = (TextView) dialog.findViewById(R.id.tvtitlecontent);
        Button btncancel = (Button) dialog.findViewById(R.id.primary_buttonforcancel);
        // The number shown is datares as read at the last onStart.
        tvcontent.setText("Already Running Mockup Test No." + datares + ".Please finish it for further interaction");
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    //loading advertisement banner

    class LoadAdvertisement extends AsyncTask<String, Void, String> {
        AdRequest adRequest;

        @Override
        protected String doInBackground(String... eachurl) {
            adRequest = new AdRequest.Builder().build();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);

        }

    }


}
