package com.calvelin.xcamera.data.repository;

/** The application model's data repository; the model makes it once its setup has run. */
public class DataRepository {
}
