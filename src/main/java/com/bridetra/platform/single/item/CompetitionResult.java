package com.bridetra.platform.single.item;

import com.bridetra.platform.single.bean.ProductInfo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CompetitionResult implements Serializable{
	private ProductInfo 		 product;
	private DKCompetitionItem    competition;
	private DKCompetitionAwardItem award;
	private int count;
	private int status;
	private int quota;
	private int code;
	
	public ProductInfo getProduct() {
        return product;
    }

    public void setProduct(ProductInfo product) {
        this.product = product;
    }

    public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setQuota(int quota) {
		this.quota = quota;
	}

	public DKCompetitionItem getCompetition() {
		return competition;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getQuota() {
		return quota;
	}

	public void setAward(DKCompetitionAwardItem award) {
		this.award = award;
	}

	public void setCompetition(DKCompetitionItem competition) {
		this.competition = competition;
	}

	public DKCompetitionAwardItem getAward() {
		return award;
	}

	public int getCode() {
		return code;
	}
}
