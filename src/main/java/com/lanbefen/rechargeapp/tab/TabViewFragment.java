/*
 * Hosts a three-page recharge pager and a list of the latest quick-statement transactions for the
 * default company. When the view is built, it shows up to five stored rows, opens a wait dialog
 * and schedules AssyncFetchResult to poll the status URL. The task writes its reply into an
 * EditText. A watcher on that field closes the dialog, stops the timer, parses pipe-separated
 * records into the database and reloads the list. The field database is set after the watcher is
 * added but before the timer starts, so it is ready by the time any reply arrives.
 */
package com.lanbefen.rechargeapp.tab;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.SingleStatementDetails;
import com.lanbefen.rechargeapp.adapter.LazyAdapter;
import com.lanbefen.rechargeapp.fragment.DTH_Recharge_Fragment;
import com.lanbefen.rechargeapp.fragment.MobileRechargeFragment;
import com.lanbefen.rechargeapp.fragment.MoneyTransfer;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.MyQuickStatementHelper;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.loadder.AssyncFetchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class TabViewFragment extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * These keys name the fields of each row map; the same maps feed LazyAdapter and are passed
     * whole to the details screen.
     */
    private static final String KEY_OPERATOR = "operator";
    private static final String KEY_CONTACT = "contact";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_BALANCE = "balance";
    private static final String KEY_TXID = "txid";
    private static final String KEY_DATE = "date";
    private static final String KEY_RESPONSE = "response";
    private static final String KEY_REFUND = "refund";
    private static final String KEY_PREV_BALANCE = "prev_balance";
    private static final String KEY_DUPLICATE = "duplicate";
    private static final String KEY_FAILED = "failed";
    /**
     * Number of rows shown; setListData treats a limit of zero or less as no limit.
     */
    private static final int LIST_SIZE = 5;
    ProgressDialog dialogWait;
    private Timer timerList;
    MyRechargeDatabase database;
    String def_code;
    ListView listView;
    private LazyAdapter lazyAdapter;
    private ArrayList<HashMap<String, String>> recharge_list;

    public TabViewFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment instance and its fields survive configuration changes, while the views are
        // rebuilt through onCreateView and onViewCreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tabactivity, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Pages are nested fragments, so they use the child fragment manager.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        TextView txtView = (TextView) view.findViewById(R.id.trans_history);

        // The fetch task writes its replies here, and the watcher below reacts to each change.
        final EditText txtRes = (EditText) view.findViewById(R.id.list_response);
        this.listView = (ListView)view.findViewById(R.id.list_recharge);

        // Must exist before setListData, which clears and refills it; setListData also needs
        // listView, assigned just above.
        recharge_list = new ArrayList<HashMap<String, String>>();

        //Set transaction list to show only last transactions
        setListData(LIST_SIZE);

        lazyAdapter = new LazyAdapter(getActivity(), recharge_list, true);
        this.listView.setAdapter(lazyAdapter);

        this.listView.setOnItemClickListener(this);

        // A cancelled Timer cannot be scheduled again, so each new view gets its own.
        timerList = new Timer();

        //after text changed event for response
        txtRes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // dialogWait is created later in this method but before the timer starts, so it is
                // set by the time any text arrives.
                if(dialogWait.isShowing())
                    dialogWait.dismiss();
            }

            @Override
            public void afterTextChanged(Editable arg0)
            {
                // Any reply, even an error message, stops further polling.
                timerList.cancel();
                String balResp;
                String[] values, tempBalRes;

                balResp = arg0.toString();
                int i = 1;
                // For an HTML-wrapped reply, only the text between the tags is kept; +6 skips
                // "<BODY>". For "<BODY>abc</BODY>", i is 0 and j is 9, which gives "abc".
                if (balResp.contains("<BODY>")) {

                    i = balResp.indexOf("<BODY>");

                    int j = balResp.indexOf("</BODY>");

                    // a reply cut off before "</BODY>" keeps the rest of its text
                    balResp = balResp.substring(i + 6, j < i ? balResp.length() : j);


                }
                // Only pipe-separated replies are stored; plain messages skip straight to
                // refreshList.
                if (balResp.length() > 0 && balResp.contains("|")) {
                    String keyword;
                    tempBalRes = balResp.split("\\|");
                    for (String temp : tempBalRes
                            ) {


                        // Fields 1 to 11 are read by index. A record with fewer than 12 fields, or
                        // a non-numeric id, throws here, because nothing catches it.
                        values = temp.split("~");
                        //[, reqid~date~keyword~mobno~amount~bal~balance~refund_bal~comm~status~failed_reason~refid]

                        Long t_id = Long.parseLong(values[1]);
                        String date = values[2];

                        String operator = values[3];
                        String contactNo = values[4];

                        String amount = values[5];

                        String curr_bal = values[6];

                        String prev_bal = values[7];
                        String refund = values[8];

                        String status = values[9];

                        String dup_order = values[10];
                        String failed_rsn = values[11];
                        // def_code was set by setListData when the list was first filled.
                        keyword = database.getOperatorAccKeyword(operator, def_code);
                        database.insertQuickStatment(new MyQuickStatementHelper(t_id, date, keyword, contactNo, amount, curr_bal,
                                prev_bal, refund, status, dup_order, failed_rsn, def_code));
                    }

                }
                // The list is reloaded after every reply, whether or not anything was stored.
                refreshList();

            }
        });

        //Below part to fetch current transaction status

        //Fetch default company info
        database = new MyRechargeDatabase(getActivity());
        String comp = database.getDefaultComp();
        List<CompanyHelper> list = database.getCompanyInfo(comp);
        String base_url = "", balance = "";


        for (CompanyHelper c : list
                ) {
            base_url = c.getCom_url();

            balance = c.getCom_balance_link();

        }
        // Each "BAL" becomes "STAT", so a link such as "/api?cmd=BAL" turns into "/api?cmd=STAT".
        String balance_link = balance.replace("BAL", "STAT");

        String strUrl = "https://" + base_url + balance_link;
        strUrl = strUrl.replace(" ", "%20");

        int retry_count = 1;

        // The dialog cannot be cancelled by the user; it closes on the first response change or in
        // onDestroyView.
        dialogWait = ProgressDialog.show(getContext(), "Loading", "Please wait...", true);

        AssyncFetchResult assTimerTask = new AssyncFetchResult(getContext(), timerList, txtRes, strUrl, retry_count);
        // The first try runs after 2 seconds and later ones every 10 seconds. With retry_count 1,
        // the timeout text appears at about 12 seconds if no reply came.
        timerList.schedule(assTimerTask, 2000,10000);

    }


    @Override
    public void onDestroyView() {
        // the statement fetch and its wait dialog belong to this view; onViewCreated starts them anew
        timerList.cancel();
        dialogWait.dismiss();
        super.onDestroyView();
    }

    /**
     * Supplies the Mobile, DTH and Money pages. getCount limits positions to 0 through 2, so the
     * null return is reached only outside that range.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"Mobile", "DTH", "Money"};

        private MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {

            switch(position)
            {
                case 0:
                    return  new MobileRechargeFragment();
                case 1:
                    return  new DTH_Recharge_Fragment();
                case 2:
                    return  new MoneyTransfer();
            }

            return  null;
        }
    }

    /**
     * Also updates def_code, which the response watcher uses for keyword lookups and inserts. Rows
     * are copied in the order fetchQuickStatement returns them.
     */
    private void setListData(int limit)
    {
        recharge_list.clear();

        int count = 0;

        MyRechargeDatabase database = new MyRechargeDatabase(listView.getContext());

        def_code = database.getDefaultComp();

        List<MyQuickStatementHelper> myQuickStatementHelpers = database.fetchQuickStatement(def_code);

        for (MyQuickStatementHelper m: myQuickStatementHelpers
                ) {
            if(limit > 0 && (count >= limit))
                break;

            HashMap<String, String> data = new HashMap<String, String>();

            data.put(KEY_OPERATOR, m.getKeyword());
            data.put(KEY_CONTACT, m.getCustomer());
            data.put(KEY_AMOUNT, m.getAmount());
            // The numeric transaction id is stored as text, like every other field in the map.
            data.put(KEY_TXID, m.getT_id() + "");
            data.put(KEY_DATE, m.getDate());
            data.put(KEY_BALANCE, m.getBalance());
            data.put(KEY_RESPONSE, m.getResponse());
            data.put(KEY_REFUND, m.getRefund());
            data.put(KEY_PREV_BALANCE, m.getPrevious_balance());
            data.put(KEY_DUPLICATE, m.getDuplicate());
            data.put(KEY_FAILED, m.getFailed());

            recharge_list.add(data);
            count++;

        }
    }

    /**
     * Refills the list object the adapter already holds, so notifying it is enough to redraw.
     */
    public void refreshList()
    {

        setListData(LIST_SIZE);
        lazyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // HashMap is Serializable, so the whole row travels as the "FullDetails" extra.
        HashMap<String, String> item = recharge_list.get(position);

        Intent intent = new Intent(getContext(), SingleStatementDetails.class);
        intent.putExtra("FullDetails", item);
        startActivity(intent);
    }
}
