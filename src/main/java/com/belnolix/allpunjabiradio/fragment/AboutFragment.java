/*
 * Builds an about screen whose buttons each leave the app by an intent. The website button opens
 * WebViewActivity with "Name" and "url" extras. The contact button opens the dialer with a tel:
 * number, and the email button opens a chooser for a mailto: address. Three link buttons each call
 * appInstalledOrNot with a package name. If that package is installed, they send ACTION_VIEW with
 * a link for that app; otherwise they open a web address in WebViewActivity with the same two
 * extras.
 */
package com.belnolix.allpunjabiradio.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belnolix.allpunjabiradio.R;
import com.belnolix.allpunjabiradio.WebViewActivity;

public class AboutFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_about, container, false);
        // WebViewActivity is given a title under "Name" and the address from R.string.website
        // under "url".
        v.findViewById(R.id.website).setOnClickListener(view -> {
            final Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("Name", "Website");
            intent.putExtra("url", getString(R.string.website));
            startActivity(intent);
        });
        v.findViewById(R.id.contact).setOnClickListener(view -> {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
            // and no call permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + getString(R.string.contact_number))));
        });
        v.findViewById(R.id.email).setOnClickListener(view -> {
            // ACTION_SENDTO with a mailto: URI lets only email apps answer, and the address comes
            // from R.string.email_id.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto",getString(R.string.email_id), null));

// Set the subject and body of the email.
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            // The subject and body are the fixed strings "Subject" and "Body", and the chooser
            // lets the user pick the email app.
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Body");
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        });

        v.findViewById(R.id.instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the package is installed, the R.string.youtube address opens through
                // ACTION_VIEW; otherwise the same address loads in WebViewActivity.
                if (appInstalledOrNot("com.google.android.youtube"))
                {
                    System.out.println("App already installed om your phone");
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.youtube)));

                    // FLAG_ACTIVITY_NEW_TASK starts the viewing activity in its own task instead
                    // of this one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }
                else
                {
                    System.out.println("App is not installed om your phone");// show web view
                    final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("Name", "Youtube");
                    intent.putExtra("url", getString(R.string.youtube));
                    startActivity(intent);
                }
            }
        });
        v.findViewById(R.id.twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appInstalledOrNot("com.twitter.android"))
                {
                    System.out.println("App already installed om your phone");
                    // The app link is a scheme prefix plus R.string.twitter, while the web
                    // fallback below uses a different resource, R.string.twitter_id, as its
                    // address.
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id="+getString(R.string.twitter)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }
                else
                {
                    System.out.println("App is not installed om your phone");// show web view
                    final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("Name", "Twitter");
                    intent.putExtra("url", getString(R.string.twitter_id));
                    startActivity(intent);
                }
            }
        });
        v.findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appInstalledOrNot("com.facebook.katana"))
                {
                    System.out.println("App already installed om your phone");
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+getString(R.string.facebook_id)));
                    startActivity(intent);
                }
                else
                {
                    System.out.println("App is not installed om your phone");// show web view
                    final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("Name", "Facebook");
                    intent.putExtra("url", getString(R.string.facebook_url));
                    startActivity(intent);
                }
            }
        });
        return v;
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
     * the true assignment means it was found. getActivity() must be non-null here, which holds
     * while the fragment is attached and its buttons can be tapped.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }
}
