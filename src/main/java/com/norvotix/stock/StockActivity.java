/*
 * Shows stock, sales, dispatch and event data for one store as action-bar tabs, with the set of
 * tabs chosen from shared preferences. Selecting a tab shows a progress dialog, replaces the
 * content layout and starts a background retrieval task. Each task is configured with the company,
 * user, password and store that onCreate read. Each refresh method also installs a pull-to-refresh
 * listener that builds and starts a fresh task of the same kind. The static progressDialog is
 * reassigned on every tab selection or pull, and each task receives whichever dialog was current
 * when the task was created.
 */
package com.norvotix.stock;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotix.R;
import com.norvotix.event.RetrieveEvents;
import com.norvotix.sales.RetrieveSales;
import com.norvotix.salesDetail.RetrieveSalesDetail;
import com.norvotix.tools.BaseActivity;

public class StockActivity extends BaseActivity{
	/**
	 * Static and shared by the tab listener and every pull listener. The tab listener assigns it
	 * before calling a refresh method, so the first task started by that method gets the dialog
	 * that was just shown.
	 */
	public static ProgressDialog progressDialog;
	
	/**
	 * Tab-visibility flags, filled from preferences in onCreate. Only showStock defaults to true,
	 * so with no saved preferences the screen has just the Producto and Tanque tabs.
	 */
	boolean showSales=false;
	boolean showEvents=false;
	boolean showDetails=false;
	boolean showSuctions=false;
	boolean showStock=false;
	private ListView lv;
	
	ExpandableListAdapter expandableListAdapter;
	ExpandableListView expandableListView;
	ActionBar.Tab currtab;
	/**
	 * The same activity as this, kept so the anonymous pull listeners can hand it to their tasks.
	 * It is assigned before any addTab call, because adding the first tab to a tab-mode action bar
	 * selects it and fires onTabSelected at once.
	 */
	Activity act=null;
	
	/**
	 * Stock type last requested through refreshData: 0 for Producto, 1 for Tanque, 2 for Succion.
	 * The stock pull listener reads it when a pull happens, so a pull reloads the type currently
	 * on screen.
	 */
	int currTab=0;
	
	String store;
	String usr;
	String cpy;
	String pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.stock);
		// Extras are optional; without them store and title stay null, and null is passed to every
		// task as the store.
		Bundle bundle = this.getIntent().getExtras();
		String title=null;
		if (bundle != null) {
			this.store=bundle.getString("PC_STORE");
			title=bundle.getString("PC_TITLE");
		}
		
		this.act=this;
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);		
		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            	setProgressBarIndeterminateVisibility(true);
            	progressDialog = ProgressDialog.show(StockActivity.this, "", "Procesando ...");
            	// Dispatch is by the tab's label text, so these strings must match the labels used
            	// in the addTab calls below exactly.
            	String tag=tab.getText().toString();
            	if (tag.equals("Producto")){
            		refreshData(0);
            	}else if (tag.equals("Tanque")){
            		refreshData(1);
            	}else if (tag.equals("Succion")){
            		refreshData(2);                    	
            	}else if (tag.equals("Ventas")){
            		refreshSales();
            	}else if (tag.equals("Despachos")){
            		refreshDetails();
            	}else if (tag.equals("Eventos")){
            		refreshEvents();
            	}
            }
            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
        };		
		// Credentials and flags are read here, before the first addTab, so the immediate selection
		// of the first tab already sees them. Missing text preferences become empty strings.
		showSuctions = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hasToShowSuction", false);				
		showSales = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hasToShowSales", false);
		showEvents = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hasToShowEvents", false);
		showDetails = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hasToShowDetail", false);		
		showStock = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hasToShowStock", true);		
		usr= PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "");
		pwd= PreferenceManager.getDefaultSharedPreferences(this).getString("user_password", "");
		cpy= PreferenceManager.getDefaultSharedPreferences(this).getString("company", "");

		// Tabs are added in a fixed order: Producto, Tanque, Succion, Despachos, Ventas, Eventos.
		// The first tab actually added is selected and loaded automatically.
		if (this.showStock){
			actionBar.addTab(actionBar.newTab().setText("Producto").setTabListener(tabListener));
			actionBar.addTab(actionBar.newTab().setText("Tanque").setTabListener(tabListener));
		}
		
		if (this.showSuctions)
			actionBar.addTab(actionBar.newTab().setText("Succion").setTabListener(tabListener));
			
		if (this.showDetails)
			actionBar.addTab(actionBar.newTab().setText("Despachos").setTabListener(tabListener));
		
		
		if (this.showSales)
			actionBar.addTab(actionBar.newTab().setText("Ventas").setTabListener(tabListener));
		
		if (this.showEvents)
			actionBar.addTab(actionBar.newTab().setText("Eventos").setTabListener(tabListener));

		// The title is set only when extras were present; otherwise the action bar keeps its
		// default title.
		if (bundle != null)
			actionBar.setTitle(title);
	}
	

	/**
	 * Loads dispatch detail: it swaps in the sales_detail layout and looks up its own swipe view,
	 * because the previous tab may have left a different layout in place. It then starts a
	 * RetrieveSalesDetail task. Any exception is only printed, so the tab stays on the new layout.
	 */
	private void refreshDetails(){
		try{
            this.setContentView(R.layout.sales_detail);
            pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullSalesDetail);
            pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                	// A pull shows its own dialog and passes it to the new task, replacing the
                	// static reference.
                	progressDialog = ProgressDialog.show(StockActivity.this, "", "Procesando ...");
                    RetrieveSalesDetail re=new RetrieveSalesDetail();
                	re.setCompany(cpy);
                	re.setUser(usr);
                	re.setPassword(pwd);
                	re.setStore(store);
                	re.setActivity(act);
                	re.setProgressDialog(progressDialog);
                	re.execute();
                    // The swipe spinner is stopped right after the task starts, so while the task
                    // runs the progress dialog is the only busy indicator.
                    pullToRefresh.setRefreshing(false);
                }
            });
            
			RetrieveSalesDetail r=new RetrieveSalesDetail();
			r.setCompany(cpy);
			r.setUser(usr);
			r.setPassword(pwd);
			r.setStore(store);
			r.setActivity(this);
			r.setProgressDialog(progressDialog);
			r.execute();
			
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
	}
	
	
	/**
	 * Same flow as refreshDetails, using the event layout and RetrieveEvents. The events task
	 * additionally takes an IMEI string and a context.
	 */
	private void refreshEvents(){
		try{
            this.setContentView(R.layout.event);
            pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullEvents);
            pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                	progressDialog = ProgressDialog.show(StockActivity.this, "", "Procesando ...");
                    RetrieveEvents re=new RetrieveEvents();
                	re.setCompany(cpy);
                	re.setUser(usr);
                	re.setPassword(pwd);
                	re.setStore(store);
                	re.setActivity(act);
                	re.setImei("XXXX");
                	re.setProgressDialog(progressDialog);
                	re.setContext(act);
                	re.execute();
                    pullToRefresh.setRefreshing(false);
                }
            });
            
			RetrieveEvents r=new RetrieveEvents();
			r.setCompany(cpy);
			r.setUser(usr);
			r.setPassword(pwd);
			r.setStore(store);
			r.setActivity(this);
			r.setImei("XXXX");
			r.setProgressDialog(progressDialog);
			r.setContext(this);
			r.execute();
			
		}catch(Exception e){
			System.out.println(e.getMessage());		
		}
	}
	
	
	/**
	 * Same flow as refreshDetails, using the sales layout and RetrieveSales.
	 */
	protected void refreshSales(){
		try{
            this.setContentView(R.layout.sales);
            pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullSales);
            pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                	progressDialog = ProgressDialog.show(StockActivity.this, "", "Procesando ...");
                    RetrieveSales re=new RetrieveSales();
                	re.setCompany(cpy);
                	re.setUser(usr);
                	re.setPassword(pwd);
                	re.setStore(store);
                	re.setActivity(act);
                	re.setProgressDialog(progressDialog);
                	re.execute();
                    pullToRefresh.setRefreshing(false);
                }
            });
            
			RetrieveSales r=new RetrieveSales();
			r.setCompany(cpy);
			r.setUser(usr);
			r.setPassword(pwd);
			r.setStore(store);
			r.setActivity(this);
			r.setProgressDialog(progressDialog);
			r.execute();
			
		}catch(Exception e){
			System.out.println(e.getMessage());		
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Shared by the Producto, Tanque and Succion tabs, which pass type 0, 1 or 2. currTab is set
	 * first, so the pull listener installed below later reloads the same type. The stock layout is
	 * set again even though onCreate already set it, because another tab may have replaced it in
	 * the meantime.
	 */
	public void refreshData(int type){
		try{
			this.currTab=type;
            this.setContentView(R.layout.stock);
            pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullStock);
            pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                	progressDialog = ProgressDialog.show(StockActivity.this, "", "Procesando ...");
                    RetrieveStock re=new RetrieveStock();
                	re.setCompany(cpy);
                	re.setUser(usr);
                	re.setPassword(pwd);
                	re.setStore(store);
                	// Reads currTab when the pull happens, not the type argument captured when the
                	// listener was built.
                	re.setType(currTab);
                	re.setActivity(act);
                	re.setProgressDialog(progressDialog);
                	re.execute();
                    pullToRefresh.setRefreshing(false);
                }
            });
            
			RetrieveStock r=new RetrieveStock();
			r.setCompany(cpy);
			r.setUser(usr);
			r.setPassword(pwd);
			r.setStore(store);
			// The first load uses the argument directly; it equals currTab at this point.
			r.setType(type);
			r.setActivity(this);
			r.setProgressDialog(progressDialog);
			r.execute();
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
	}
	
}
