package com.melvevia.farecharge.Fragments;

import androidx.fragment.app.Fragment;

/**
 * The dashboard's Profile tab; nothing in the app says what it shows.
 */
public class ProfileDashboard extends Fragment {
}
