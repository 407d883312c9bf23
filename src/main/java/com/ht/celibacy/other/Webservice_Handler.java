/*
 * Declares the content web service as a Retrofit interface: a shared Retrofit instance holds the
 * base URL and a Gson converter, and each method names a GET path whose JSON array response is
 * parsed into a list of CelibacyModel.
 */
package com.ht.celibacy.other;

import com.ht.celibacy.model.CelibacyModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface Webservice_Handler {

	/**
	 * Fields in an interface are implicitly public static final, so this instance is built once
	 * and shared; the base URL ends in a slash, so the relative paths below are appended to it.
	 */
	static final Retrofit retrofit = new Retrofit.Builder()
					.baseUrl("http://content.example/Celibacy/")
					.addConverterFactory(GsonConverterFactory.create())
					.build();

	@GET("searchtoprecord/English")
	Call<List<CelibacyModel>> getEnglishWhatsNew();

	/**
	 * The number in searchby selects a category from 1 to 9 and the last segment a language; the
	 * Hindi methods reuse the same numbers.
	 */
	@GET("searchby/1/English")
	Call<List<CelibacyModel>> getEnglishAudioDetail();

	@GET("searchby/2/English")
	Call<List<CelibacyModel>> getEnglishVideoDetail();

	@GET("searchby/3/English")
	Call<List<CelibacyModel>> getEnglishViewsDetail();

	@GET("searchby/4/English")
	Call<List<CelibacyModel>> getEnglishTipsDetail();

	@GET("searchby/5/English")
	Call<List<CelibacyModel>> getEnglishStoryDetail();

	@GET("searchby/6/English")
	Call<List<CelibacyModel>> getEnglishQuoteDetail();

	@GET("searchby/7/English")
	Call<List<CelibacyModel>> getEnglishImportanceDetail();

	@GET("searchby/8/English")
	Call<List<CelibacyModel>> getEnglishBooksDetail();

	@GET("searchby/9/English")
	Call<List<CelibacyModel>> getEnglishOurExperience();
	//------------------------- Hindi Method ----------------------
	@GET("searchtoprecord/Hindi")
	Call<List<CelibacyModel>> getHindiWhatsNew();

	@GET("searchby/1/Hindi")
	Call<List<CelibacyModel>> getHindiAudioDetail();

	@GET("searchby/2/Hindi")
	Call<List<CelibacyModel>> getHindiVideoDetail();

	@GET("searchby/3/Hindi")
	Call<List<CelibacyModel>> getHindiViewsDetail();

	@GET("searchby/4/Hindi")
	Call<List<CelibacyModel>> getHindiTipsDetail();

	@GET("searchby/5/Hindi")
	Call<List<CelibacyModel>> getHindiStoryDetail();

	@GET("searchby/6/Hindi")
	Call<List<CelibacyModel>> getHindiQuoteDetail();

	@GET("searchby/7/Hindi")
	Call<List<CelibacyModel>> getHindiImportanceDetail();

	@GET("searchby/8/Hindi")
	Call<List<CelibacyModel>> getHindiBooksDetail();

	@GET("searchby/9/Hindi")
	Call<List<CelibacyModel>> getHindiOurExperience();

	@GET
	Call<List<CelibacyModel>> getNotificationData(@Url String id);

}
