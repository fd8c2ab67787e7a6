package com.melvevia.farecharge.Fragments;

import androidx.fragment.app.Fragment;

/**
 * The dashboard's Report tab; nothing in the app says what it shows.
 */
public class ReportFragment extends Fragment {
}
