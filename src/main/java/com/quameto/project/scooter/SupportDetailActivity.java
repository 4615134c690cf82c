package com.quameto.project.scooter;

/**
 * Shows one support entry as an investment entry is shown: extras "subject" and "img".
 */
public class SupportDetailActivity extends InvestDetailActivity {
}
