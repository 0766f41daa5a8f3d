package com.torvivo.www.ui.fragment

/** Extra key of the main id a screen is opened for (the technician's code for the detail screen). */
const val KEY_DATA_ID = "key_data_id"

/** Extra key of the second id a screen is opened for (the technician's id for the detail screen). */
const val KEY_DATA_ID_1 = "key_data_id_1"
