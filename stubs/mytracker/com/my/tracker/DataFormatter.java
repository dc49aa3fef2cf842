// Stand-in for the tracker SDK's request formatter: only passed to commands here.
package com.my.tracker;

public class DataFormatter {
}
