/*
 * Shows one category's content records in a vertical list, loads them through a ContentLoader, and
 * lets the user act on a row by swiping it. Results arrive in onItemsLoaded, which either replaces
 * the item list or merges additions and removals into it, then hands a sorted list to the adapter.
 * Swipes read each record's operand ("installed", "not_installed", "downloading") to choose
 * between opening, downloading, deleting the file or showing a message. onResume recomputes those
 * operands from what ContentManager finds on the device. The shared position field is written by
 * swipes, swipe drawing and the position broadcast, and is read later by the delete dialog.
 */
package com.torlezo.android.contentstore.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import appcontext.AppContext;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.torlezo.android.contentstore.ContentDetailActivity;
import com.torlezo.android.contentstore.workers.ContentManager;
import app.listing.MediaCardAdapter;
import app.content.loaders.ContentLoader;
import app.model2.CategoryItem;
import app.model2.RuleRecord;
import app.state.DrawableIds;
import app.state.LayoutIds;
import app.state.SharedState;
import app.state.StringIds;
import app.state.ViewIds;
import app.store.StoreResultListener;
import contentstore.util.ContentConfig;
import contentstore.util.PositionStore;
import app.net.NetworkUtils2;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The three-argument constructor is what sets searchKey, groups and groupIndex; with the empty
 * constructor searchKey stays null, so loadContent starts no load.
 */
@SuppressLint("ValidFragment")
public class GridFragment extends Fragment implements StoreResultListener {

	// Data and adapter
	public ContentLoader loadTask;
	/**
	 * Created in onActivityCreated, which runs after onCreateView has already called
	 * setupRecycler, so the adapter is attached to the RecyclerView again there.
	 */
	public MediaCardAdapter adapter;

	/**
	 * Holds CategoryItem entries; loadContent reads the title of the entry at groupIndex.
	 */
	private List groups;
	private int groupIndex = -1;
	/**
	 * Set from the first result's action; any later result whose action differs is ignored by
	 * onItemsLoaded.
	 */
	private String currentKey;

	/**
	 * Lower-cased group name, passed as the first argument to each ContentLoader; while it is
	 * null, no load is started.
	 */
	private String searchKey;

	// Items lists
	private CopyOnWriteArrayList<RuleRecord> items = new CopyOnWriteArrayList();

	/**
	 * The list most recently delivered by the loader, not the merged list; onResume walks it to
	 * refresh install state.
	 */
	private CopyOnWriteArrayList<RuleRecord> lastItems = new CopyOnWriteArrayList();

	private Intent detailIntent;

	// Graphics and input
	private Paint paint = new Paint();

	private View rootView;

	private RecyclerView recyclerView;

	private RecyclerView.ViewHolder tagHolder;

	private CardView cardView;

	/**
	 * Adapter position of the last swiped or drawn row, or the index from the position broadcast;
	 * the delete dialog reads it only when its button is pressed.
	 */
	private int position;

	private LinearLayout progressLayout;

	private Timer hideTimer;

	/**
	 * Local "ACTION_CASE_POSITION" broadcasts carry an int "position" extra (default 0) and open
	 * the detail screen for that index while the fragment is attached.
	 */
	private BroadcastReceiver positionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			position = intent.getIntExtra("position", 0);
			if (getActivity() != null) {
				openDetail(position);
			}
		}
	};

	public GridFragment() {}

	/**
	 * Hides the progress layout when the network is connected and shows it otherwise; the change
	 * is posted to the content store activity's UI thread, and nothing happens when SharedState
	 * has no content store.
	 */
	private void updateProgressVisibility() {
		if (SharedState.getContentStore() != null) {
			SharedState.getContentStore().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (NetworkUtils2.isNetworkConnected(AppContext.getContext())) {
						progressLayout.setVisibility(View.GONE);
					} else {
						progressLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Cancels any pending timer first, so only one is ever waiting.
	 */
	private void scheduleHide() {
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
		hideTimer = new Timer();
		// TimerTask runs on the timer's own thread, hence the post to the UI thread; 22000 ms
		// after scheduling it makes the progress layout visible unless onItemsLoaded has cancelled
		// the timer on a completed load.
		hideTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (SharedState.getContentStore() != null) {

					SharedState.getContentStore().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressLayout.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		}, 22000L);
	}

	/**
	 * With state true the dialog asks to delete the row's file; with false it only shows the busy
	 * message and a cancel button. Both buttons call onResume so that operands and rows are
	 * refreshed.
	 */
	private void showActionDialog(boolean state) {

		AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
		builder2.setTitle(StringIds.dialogTitle);
		builder2.setIcon(DrawableIds.dialogIcon);

		builder2.setNegativeButton(StringIds.cancelLabel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onResume();
			}
		});

		if (state) {
			builder2.setPositiveButton(StringIds.confirmLabel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					File downloadDir = new File(ContentConfig.DOWNLOAD_DIR);
					// The path is the absolute DOWNLOAD_DIR, a separator, then the record's name.
					File fileToDelete =
							new File(downloadDir.getAbsolutePath() + File.separator + items.get(position).getName());
					fileToDelete.delete();
					Toast.makeText(getActivity(), StringIds.deletedMessage, Toast.LENGTH_SHORT).show();
					onResume();
				}
			});

			builder2.setMessage(StringIds.deleteConfirmMessage);

		} else {
			builder2.setMessage(StringIds.busyMessage);
		}

		AlertDialog dialog = builder2.create();
		dialog.show();

	}

	// Swipe
	private void setupSwipe() {
		// No drag directions; 12 is ItemTouchHelper.LEFT (4) plus RIGHT (8), so both swipe
		// directions are allowed.
		ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
				new ItemTouchHelper.SimpleCallback(0, 12) {

					@Override
					public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
							RecyclerView.ViewHolder target) {
						// Returning false keeps rows from being reordered.
						return false;
					}

					@Override
					public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

						position = viewHolder.getAdapterPosition();
						if (direction == 4) {// swipe left: delete
							// On a left swipe, "not_installed" shows the info dialog with no
							// delete, "downloading" shows a toast, and every other operand asks to
							// confirm the delete.
							if ((items.get(position)).getOperand().equals("not_installed")) {

								// show deleteStatus dialog info

								showActionDialog(false);

							} else if (items.get(position).getOperand().equals("downloading")) {

								if (getActivity() != null) {
									Toast.makeText(getActivity(), StringIds.downloadingMessage, Toast.LENGTH_SHORT).show();
								}

							} else {

								// show deleteStatus dialog question

								showActionDialog(true);
							}

						} else {

							// On a right swipe, "installed" looks up the content URI, stores it as
							// the operation (String.valueOf turns a null URI into "null") and
							// opens it; any operand other than "downloading" starts a download
							// through registerHandler.
							if ((items.get(position)).getOperand().equals("installed")) {
								//open
								if (getActivity() != null) {
									Uri uri = ContentManager.findContentUri(items.get(position).getName());
									items.get(position).setOperation(String.valueOf(uri));
									ContentManager.openContent(items.get(position));
								}

							} else if (!items.get(position).getOperand().equals("downloading")) {
								//download
								ContentManager.registerHandler(items.get(position));
							} else {
								if (getActivity() != null) {
									Toast.makeText(getActivity(), StringIds.busyMessage, Toast.LENGTH_SHORT).show();
								}
							}

						}
						// Nothing is removed from items, so the notifyDataSetChanged inside
						// onResume rebinds the swiped row along with all the others.
						onResume();
					}

					@Override
					public void onChildDraw(Canvas c, RecyclerView recyclerView,
							RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
							boolean isCurrentlyActive) {

						position = viewHolder.getAdapterPosition();

						// 1 is ItemTouchHelper.ACTION_STATE_SWIPE; in any other state nothing is
						// drawn here, not even the default child drawing.
						if (actionState == 1) {

							Bitmap icon;

							View itemView = viewHolder.itemView;
							// For a 90 px row, width is 30, so the icon is a 30 by 30 square whose
							// edges sit 30 px in from the row's top, bottom and near side.
							float height = (float) (itemView.getBottom() - itemView.getTop());
							// icon size and margin: a third of the row height
							float width = height / 3;

							// A positive dX is a right swipe; the background runs from the row's
							// left edge to x = dX.
							if (dX > 0) {

								// Colour and icon follow the operand; any operand other than the
								// three listed gets no background.
								if ((items.get(position)).getOperand().equals("installed")) {

									paint.setColor(Color.parseColor(getString(StringIds.installedColor)));

									RectF background =
											new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());

									c.drawRect(background, paint);
									icon = BitmapFactory.decodeResource(itemView.getResources(),
											DrawableIds.openIcon);
									RectF icon_dest =
											new RectF(itemView.getLeft() + width, itemView.getTop() + width,
													itemView.getLeft() + (2 * width),
													itemView.getBottom() - width);

									if (icon != null) {
										c.drawBitmap(icon, null, icon_dest, paint);
									}

								} else if (items.get(position).getOperand().equals("downloading")) {

									paint.setColor(Color.parseColor(getString(StringIds.downloadingColor)));

									RectF background =
											new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());

									c.drawRect(background, paint);
									icon = BitmapFactory.decodeResource(itemView.getResources(),
											DrawableIds.downloadIcon);
									RectF icon_dest =
											new RectF(itemView.getLeft() + width, itemView.getTop() + width,
													itemView.getLeft() + (2 * width),
													itemView.getBottom() - width);

									if (icon != null) {
										c.drawBitmap(icon, null, icon_dest, paint);
									}

								} else if ((items.get(position)).getOperand().equals("not_installed")) {
									paint.setColor(Color.parseColor(getString(StringIds.notInstalledColor)));

									RectF background =
											new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());

									c.drawRect(background, paint);

									icon = BitmapFactory.decodeResource(itemView.getResources(),
											DrawableIds.installIcon);
									RectF icon_dest =
											new RectF(itemView.getLeft() + width, itemView.getTop() + width,
													itemView.getLeft() + (2 * width),
													itemView.getBottom() - width);

									if (icon != null) {
										c.drawBitmap(icon, null, icon_dest, paint);
									}
								}

							} else {
								// This branch also runs at dX == 0; the background fills from
								// right + dX to the right edge, and the icon sits one to two
								// widths in from the right.
								paint.setColor(Color.parseColor(getString(StringIds.deleteColor)));
								RectF background =
										new RectF(itemView.getRight() + dX, itemView.getTop(),
												itemView.getRight(), itemView.getBottom());

								c.drawRect(background, paint);

								icon = BitmapFactory
										.decodeResource(getResources(), DrawableIds.deleteIcon);
								RectF icon_dest =
										new RectF(itemView.getRight() - (2 * width),
												itemView.getTop() + width, itemView.getRight() - width,
												itemView.getBottom() - width);

								if (icon != null) {
									c.drawBitmap(icon, null, icon_dest, paint);
								}
							}

							// Called after the background is drawn, so the row is moved by dX on
							// top of it and the coloured strip shows in the gap.
							super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
						}
					}

				};

		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
	}

	// UI setup
	private void setupRecycler() {

		// Vertical and not reversed.
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);

		setupSwipe();

	}

	// Content loading and handling
	private void loadContent() {
		Runnable thread = new Runnable() {
			@Override
			public void run() {
				if (null != searchKey) {

					// Requires groupIndex to be a valid index into groups whenever searchKey is
					// set.
					updateTitle(((CategoryItem) groups.get(groupIndex)).getTitle());

					// Armed before the loader starts, so a load that never completes brings the
					// progress layout back.
					scheduleHide();

					// Runs on the UI thread, and the title update posts separately to it, so the title
					// may change after the load has started.
					loadTask = (ContentLoader) new ContentLoader(rootView).execute(searchKey, "0", null);
				}
			}
		};
		new Handler(Looper.getMainLooper()).post(thread);

	}

	/**
	 * Sets the content store activity's title and refreshes every row on that activity's UI
	 * thread.
	 */
	private void updateTitle(final String title) {
		// set tittle
		SharedState.getContentStore().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SharedState.getContentStore().setTitle(title);

				adapter.notifyDataSetChanged();

			}
		});
	}

	// Sorting
	public void sortItems(final int sort) {
		// Sort codes: 1 is by name ascending, 2 by status descending, 3 by data as a float
		// descending, 4 by the reverse of sensor id order, 0 republishes the list unsorted. Any
		// other value leaves the adapter untouched. Each sort works on an array copy, then swaps
		// in a new list.
		if (getActivity() != null && sort == 1) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RuleRecord[] itemsArray = items.toArray(new RuleRecord[items.size()]);

					Arrays.sort(itemsArray, new Comparator<RuleRecord>() {
						@Override
						public int compare(RuleRecord o1, RuleRecord o2) {
							return o1.getName().compareTo(o2.getName());
						}
					});

					// items now points at a new list, while lastItems keeps referring to the
					// earlier one.
					items = new CopyOnWriteArrayList(Arrays.asList(itemsArray));

					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				}
			});
		}

		if (getActivity() != null && sort == 2) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RuleRecord[] itemsArray = items.toArray(new RuleRecord[items.size()]);

					Arrays.sort(itemsArray, new Comparator<RuleRecord>() {
						@Override
						public int compare(RuleRecord o1, RuleRecord o2) {
							// Compares status as an Integer, so a higher status comes first.
							return Integer.valueOf(o2.getStatus()).compareTo(Integer.valueOf(o1.getStatus()));
						}
					});

					items = new CopyOnWriteArrayList(Arrays.asList(itemsArray));

					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				}
			});
		}

		if (getActivity() != null && sort == 3) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RuleRecord[] itemsArray = items.toArray(new RuleRecord[items.size()]);

					Arrays.sort(itemsArray, new Comparator<RuleRecord>() {
						@Override
						public int compare(RuleRecord o1, RuleRecord o2) {
							// Compares data as a Float, so the largest value comes first.
							return Float.valueOf(o2.getData()).compareTo(Float.valueOf(o1.getData()));
						}
					});

					items = new CopyOnWriteArrayList(Arrays.asList(itemsArray));

					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				}
			});
		}

		if (getActivity() != null && sort == 4) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RuleRecord[] itemsArray = items.toArray(new RuleRecord[items.size()]);

					Arrays.sort(itemsArray, new Comparator<RuleRecord>() {
						@Override
						public int compare(RuleRecord o1, RuleRecord o2) {
							return o2.getSensorId().compareTo(o1.getSensorId());
						}
					});

					items = new CopyOnWriteArrayList(Arrays.asList(itemsArray));

					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				}
			});
		}

		// Code 0 passes the current order to the adapter without sorting.
		if (getActivity() != null && sort == 0) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	// Detail view
	public void openDetail(int pos) {
		// The record goes to the detail activity as the Serializable extra "appBean"; pos must be
		// a valid index into items.
		detailIntent = new Intent(getActivity(), ContentDetailActivity.class);
		detailIntent.putExtra("appBean", (Serializable) items.get(pos));
		startActivity(detailIntent);
	}

	/**
	 * The progress layout and timer are handled before the action check, so they also react to
	 * results that are then ignored. A fresh result replaces items; a resumed one merges. Example:
	 * items [A,B,C], deletedContents [B] and incoming [C,D] give [A,C,D], with matching by equals.
	 */
	@Override
	public void onItemsLoaded(CopyOnWriteArrayList items, boolean resumed, int sort,
			String action, CopyOnWriteArrayList deletedContents, boolean completed) {
		updateProgressVisibility();
		if (completed && hideTimer != null) {
			hideTimer.cancel();
		}
		// The first result seen decides which action this fragment accepts.
		if (currentKey == null) {
			currentKey = action;
		}

		if (!resumed) {
			if (!currentKey.equals(action)) {
				return;
			} else {
				currentKey = action;
			}

			// Adopts the incoming list itself, so items and lastItems end up as the same object.
			this.items = items;
		} else {
			if (!currentKey.equals(action)) {
				return;
			} else {
				currentKey = action;
			}
			// The removals are iterated over a copy of deletedContents rather than the caller's
			// list.
			CopyOnWriteArrayList _deletedContents = new CopyOnWriteArrayList();
			_deletedContents.addAll(deletedContents);

			for (RuleRecord item : (CopyOnWriteArrayList<RuleRecord>) _deletedContents) {
				if (this.items.contains(item)) {
					this.items.remove(item);
				}
			}

			for (RuleRecord item : (CopyOnWriteArrayList<RuleRecord>) items) {
				if (!this.items.contains(item)) {
					// Only records not already present are appended, so repeated results do not
					// add duplicates.
					this.items.add(item);
				}
			}

		}

		// Holds the incoming list rather than the merged one, so onResume refreshes only records
		// from the latest result.
		lastItems = items;

		sortItems(sort);
	}

	@Override
	public void onCategoriesLoaded(CopyOnWriteArrayList categories) {

	}

	public void clearItems() {
		if (items != null) {
			items.clear();
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public CopyOnWriteArrayList getItems() {
		return items;
	}

	// Fragment lifecycle
	// Constructor with group
	public GridFragment(String groupName, List ts, boolean isClicked) {
		// Lower-cased with the default locale; the group index is read from PositionStore once, at
		// construction.
		searchKey = groupName.toLowerCase(Locale.getDefault());
		groupIndex = PositionStore.getPosition();
		groups = ts;
		if (isClicked) {
			items.clear();
		}

	}

	// Reload data if needed or on restart
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SharedState.setFragment(this);
		// Reloads when no task exists, when the last task has not finished, or when no items are
		// held; otherwise a retained fragment keeps what it already has.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.FINISHED || items.size() == 0) {

			loadContent();

		}
		// A new adapter wraps the current items list each time the activity is created.
		adapter = new MediaCardAdapter(items);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle bundle) {

		// The retained instance keeps items, loadTask and currentKey across configuration changes.
		setRetainInstance(true);

		super.onCreate(bundle);

		// Paired with the unregister in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(positionReceiver,
				new IntentFilter("ACTION_CASE_POSITION"));
	}

	// Initialize the fragment view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with no parent; the view is also published through SharedState and passed to
		// every ContentLoader.
		rootView = inflater.inflate(LayoutIds.gridLayout, null);
		SharedState.setView(rootView);
		recyclerView = (RecyclerView) rootView.findViewById(ViewIds.recyclerView);
		cardView = (CardView) rootView.findViewById(ViewIds.cardView);
		// The container's tag must be a RecyclerView.ViewHolder, or this cast fails.
		tagHolder = (RecyclerView.ViewHolder) container.getTag();
		progressLayout = (LinearLayout) rootView.findViewById(ViewIds.progressLayout);

		// Tapping the progress layout hides it, restarts the load for searchKey, then shows it
		// again if the network is still down.
		progressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedState.getContentStore().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressLayout.setVisibility(View.GONE);

						if (rootView != null && searchKey != null) {
							loadTask = (ContentLoader) new ContentLoader(rootView)
									.execute(searchKey, "0", null);
						}

						updateProgressVisibility();
					}
				});
			}
		});

		setupRecycler();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Needs SharedState to hold a content store. A record whose name resolves to a URI becomes
		// "installed", stores the URI and gets sensor type "local"; any other record becomes
		// "not_installed", which also overwrites "downloading".
		SharedState.getContentStore().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (RuleRecord tt : lastItems) {
					Uri uri;
					String str = tt.getName();
					uri = ContentManager.findContentUri(str);
					if (uri != null) {
						tt.setOperation(uri.toString());
						tt.setSensorType("local");
						tt.setOperand("installed");
					} else {
						tt.setOperand("not_installed");
					}
				}

				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onDestroy() {
		// The receiver must be unregistered here, or the broadcast manager keeps a reference to
		// this fragment.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(positionReceiver);
		super.onDestroy();
	}

	// Save tab state only
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only the group index is saved, under "mPos".
		outState.putInt("mPos", groupIndex);
	}
}
