package com.melvevia.farecharge.Activities;

import androidx.fragment.app.Fragment;

/**
 * The dashboard's More tab; nothing in the app says what it shows.
 */
public class MoreFragment extends Fragment {
}
